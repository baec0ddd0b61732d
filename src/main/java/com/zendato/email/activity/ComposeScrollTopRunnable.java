/*
 * Posted when the left title view is clicked. It scrolls the compose scroll view once the UI queue
 * reaches it.
 */
package com.zendato.email.activity;

import android.view.View;

final class ComposeScrollTopRunnable implements Runnable {

    final ComposeClickListener listener;

    ComposeScrollTopRunnable(ComposeClickListener composeClickListener) {
        listener = composeClickListener;
    }

    @Override
    public final void run() {
        // View.FOCUS_UP scrolls to the top.
        listener.compose.scrollBar.fullScroll(View.FOCUS_UP);
    }
}
