package com.zendato.email.activity;

/**
 * Posted so the scroll runs after any pending layout.
 */
final class ComposeScrollTopRunnable implements Runnable {

    final ComposeClickListener listener;

    ComposeScrollTopRunnable(ComposeClickListener composeClickListener) {
        listener = composeClickListener;
    }

    @Override
    public final void run() {
        // 33 is View.FOCUS_UP, which scrolls to the top.
        listener.compose.scrollBar.fullScroll(33);
    }
}
