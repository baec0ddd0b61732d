/*
 * Handles a tap on a settings row by waiting 250 milliseconds, then posting a DelayedItemClick
 * with the tapped position to the list view.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener
{
    final SlidingMenuSettingsFragment fragment;

    SettingsItemClickListener(SlidingMenuSettingsFragment slidingmenusettingsfragment)
    {
        fragment = slidingmenusettingsfragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        fragment.listView.postDelayed(new DelayedItemClick(this, i, view), 250L);
    }
}
