/*
 * Posted when the right title view is clicked. It scrolls the compose scroll view from the UI
 * queue rather than inside the click handler.
 */
package com.zendato.email.activity;

import android.view.View;

final class ComposeScrollBottomRunnable implements Runnable {

    final ComposeClickListener listener;

    ComposeScrollBottomRunnable(ComposeClickListener composeClickListener) {
        listener = composeClickListener;
    }

    @Override
    public final void run() {
        // View.FOCUS_DOWN scrolls to the bottom.
        listener.compose.scrollBar.fullScroll(View.FOCUS_DOWN);
    }
}
