package com.zendato.email.activity;

import android.view.View;

/**
 * Reapplies the theme and then redraws every row. It runs on the UI thread because it touches
 * views.
 */
final class SlidingMenuRefreshTask implements Runnable {
    final SlidingMenuMessageHandler handler;

    SlidingMenuRefreshTask(SlidingMenuMessageHandler slidingmenumessagehandler) {
        handler = slidingmenumessagehandler;
    }

    @Override
    public final void run() {
        SlidingMenuShortcutFragment slidingmenushortcutfragment = handler.fragment;
        View view = handler.fragment.rootView;
        // The theme is refreshed before the adapter notifies, so rebuilt rows see the updated
        // state.
        slidingmenushortcutfragment.refreshTheme();
        handler.fragment.adapter.notifyDataSetChanged();
    }
}
