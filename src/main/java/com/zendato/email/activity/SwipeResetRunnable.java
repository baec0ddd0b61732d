package com.zendato.email.activity;

/**
 * Closes the message view screen when run.
 */
final class SwipeResetRunnable implements Runnable {

    final MailMessageViewActivity activity;

    SwipeResetRunnable(MailMessageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setChromeVisible(true);
    }
}
