/*
 * Moves the fragment's current message to the spam box in the background, then reports the move.
 * doInBackground asks the mailing controller to move it by account and message id. onSuccess
 * notifies the controller for the account and source mailbox, then passes that mailbox id to the
 * callback. Exceptions in onSuccess are logged only in debug builds and are not rethrown.
 */
package com.zendato.email.activity;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

/**
 * Background task & results for "move to spam" operation
 */
final class MoveToSpamTask extends BackgroundTask {

    private long accountId = -1;
    private long mailboxId = -1;
    private ResultCallback callback = null;
    final MailMessageViewFragment fragment;

    public MoveToSpamTask(final MailMessageViewFragment fragment, final TaskExecutor executor, final long accountId1, final long mailId, final ResultCallback callback) {
        super(executor);
        this.fragment = fragment;
        accountId = accountId1;
        mailboxId = mailId;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground() {
        // The message id is read from the fragment when the task runs, not when it was created.
        fragment.mailingController.moveMessageToSpambox(accountId, fragment.message.id);
        return null;
    }

    @Override
    protected final void onSuccess(final Object result) {
        try {
            MailingController.notifyMovedToSpam(accountId, mailboxId);
            if (callback != null) {
                callback.onResult(mailboxId);
            }
        } catch (final Exception e) {
            if (DebugLog.DEBUG) {
                DebugLog.error("MailMessageViewFragment", "MoveToSpamTask.onSuccess - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }
}
