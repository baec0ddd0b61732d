package com.zendato.email.activity;

/**
 * Posted so the scroll runs after any pending layout.
 */
final class ComposeScrollBottomRunnable implements Runnable {

    final ComposeClickListener listener;

    ComposeScrollBottomRunnable(ComposeClickListener composeClickListener) {
        listener = composeClickListener;
    }

    @Override
    public final void run() {
        // 130 is View.FOCUS_DOWN, which scrolls to the bottom.
        listener.compose.scrollBar.fullScroll(130);
    }
}
