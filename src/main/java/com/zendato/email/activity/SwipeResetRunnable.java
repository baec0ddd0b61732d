package com.zendato.email.activity;

/**
 * Shows the activity chrome when run and does nothing else.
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
