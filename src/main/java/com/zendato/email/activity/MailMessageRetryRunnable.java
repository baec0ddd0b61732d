/*
 * Posted one second after an access denial. When run, it launches the license check for the
 * activity that started the check.
 */
package com.zendato.email.activity;

final class MailMessageRetryRunnable implements Runnable {

    final MailMessageCheckCallback callback;

    MailMessageRetryRunnable(MailMessageCheckCallback messageCheckCallback) {
        callback = messageCheckCallback;
    }

    public final void run() {
        MailOptionResultActivity.launchLicenseCheck(callback.task.activity);
    }

}
