/*
 * Posted to the UI thread by SettingsMessageHandler; it rebuilds the settings rows through
 * refreshItems, then tells the adapter the data changed.
 */
package com.zendato.email.activity;

final class RefreshSettingsRunnable
    implements Runnable
{
    final SettingsMessageHandler handler;

    RefreshSettingsRunnable(SettingsMessageHandler settingsmessagehandler)
    {
        handler = settingsmessagehandler;
    }

    public final void run()
    {
        SlidingMenuSettingsFragment slidingmenusettingsfragment = handler.fragment;
        slidingmenusettingsfragment.refreshItems();
        handler.fragment.adapter.notifyDataSetChanged();
    }
}
