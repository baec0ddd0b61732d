/*
 * Builds and sends a response message for a calendar event view in the background. sendResponse
 * asks the activity for the message and, when one is made, sends it through mailManager with the
 * activity's accountId. onResult does nothing with the outcome.
 */
package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.provider.MessageRecord;

final class SendResponseTask extends BackgroundTask {

    final MailCalendarEventViewActivity activity;
    private final MailAddress address;
    private final int responseCode;

    @Override
    protected final Object runInBackground() {
        return sendResponse();
    }

    @Override
    protected final void onResult(Object result) {
    }

    public SendResponseTask(MailCalendarEventViewActivity activity, TaskExecutor executor, MailAddress address, int responseCode) {
        super(executor);
        this.activity = activity;
        this.address = address;
        this.responseCode = responseCode;
    }

    /**
     * Returns true only after sendMessage returns; a null message or any exception gives false.
     * Unlike the other tasks, exceptions are logged without checking DebugLog.enabled.
     */
    private Boolean sendResponse() {
        try {
            MessageRecord message = activity.makeResponseMessage(activity.getApplicationContext(), address, responseCode);
            if (message != null) {
                activity.mailManager.sendMessage(message, activity.accountId);
                return true;
            }
        } catch (Exception e) {
            DebugLog.error("MailImageViewActivity", "SendResponseTask - Excepiton=" + e.getMessage(), e);
        }
        return false;
    }
}
