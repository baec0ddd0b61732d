/*
 * Receives the outcome of the access check started by MailMessageCheckTask and logs each callback.
 * A denial schedules MailMessageRetryRunnable on the activity's shared handler after one second.
 * An application error launches the license check at once, and an allow only logs. isFinishing
 * tells the checker whether the activity is closing.
 */
package com.zendato.email.activity;

import com.zendato.email.MailOperationCallback;
import com.zendato.email.debug.DebugLog;

final class MailMessageCheckCallback implements MailOperationCallback {

    final MailMessageCheckTask task;

    MailMessageCheckCallback(MailMessageCheckTask messageCheckTask) {
        task = messageCheckTask;
    }

    @Override
    public final boolean isFinishing() {
        DebugLog.debug("MailActivity", "onIsFinishing");
        return task.activity.isFinishing();
    }

    @Override
    public final void onAllow(final int reason) {
        DebugLog.debug("MailActivity", (new StringBuilder()).append("onAllow - reason=").append(reason).toString());
    }

    @Override
    public final void onDontAllow(final int reason) {
        DebugLog.debug("MailActivity", (new StringBuilder()).append("onDontAllow - reason=").append(reason).toString());
        MailMessageActivity.handler.postDelayed(new MailMessageRetryRunnable(this), 1000L);
    }

    @Override
    public final void onApplicationError(final int errorCode) {
        DebugLog.debug("MailActivity", (new StringBuilder()).append("onApplicationError - errorCode=").append(errorCode).toString());
        MailOptionResultActivity.launchLicenseCheck(task.activity);
    }
}
