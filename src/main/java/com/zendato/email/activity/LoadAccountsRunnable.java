/*
 * Starts a fresh LoadAccountsTask for the fragment each time it runs, so the accounts are loaded
 * on a background thread.
 */
package com.zendato.email.activity;

final class LoadAccountsRunnable
    implements Runnable
{
    final SlidingMenuSettingsFragment fragment;

    LoadAccountsRunnable(SlidingMenuSettingsFragment slidingmenusettingsfragment)
    {
        fragment = slidingmenusettingsfragment;
    }

    public final void run()
    {
        (new LoadAccountsTask(fragment, (byte)0)).execute(new Void[0]);
    }
}
