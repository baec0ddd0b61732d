/*
 * Applies the fragment's refreshed theme and then tells its adapter to redraw its rows. It is
 * queued through runOnUiThread, so both steps run on the UI thread.
 */
package com.zendato.email.activity;

final class SlidingMenuRefreshTask implements Runnable {
    final SlidingMenuMessageHandler handler;

    SlidingMenuRefreshTask(SlidingMenuMessageHandler slidingmenumessagehandler) {
        handler = slidingmenumessagehandler;
    }

    @Override
    public final void run() {
        SlidingMenuShortcutFragment slidingmenushortcutfragment = handler.fragment;
        slidingmenushortcutfragment.refreshTheme();
        handler.fragment.adapter.notifyDataSetChanged();
    }
}
