/*
 * Runnable that closes the owning option activity with its finishing animation when run.
 */
package com.zendato.email.activity;

final class ActivityFinishTask implements Runnable {
    final MailOptionResultActivity activity;

    ActivityFinishTask(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finishWithAnimation();
    }
}
