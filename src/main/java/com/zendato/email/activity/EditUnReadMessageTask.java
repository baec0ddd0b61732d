/*
 * Writes one message's read state in the background through setMessageRead, then reports it with
 * MailingController.updateMessageRead using the thread, account and folder type held by the
 * fragment.
 */
package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.debug.DebugLog;

final class EditUnReadMessageTask extends BackgroundTask {

    final MailMessageThreadListFragment fragment;

    private long messageKey = -1L;
    private boolean unread = false;

    @Override
    protected final Object runInBackground() {
        fragment.controller.setMessageRead(messageKey, unread);
        // The result carries nothing; onResult ignores it and always sends the update, logging a
        // failure only when DebugLog.enabled is set.
        return null;
    }

    @Override
    protected final void onResult(Object result) {
        try {
            MailingController.updateMessageRead(fragment.threadId, fragment.accountId, fragment.folderType, messageKey, unread);
        } catch (Exception e) {
            if (DebugLog.enabled)
                DebugLog.error("MailMessageThreadListFragment", "DispatchEditUnReadMessage.onSuccess - Exception=[" + e.getMessage() + "]", e);
        }
    }

    public EditUnReadMessageTask(MailMessageThreadListFragment fragment, TaskExecutor executor, long messageKey, boolean unread) {
        super(executor);
        this.fragment = fragment;
        this.messageKey = messageKey;
        this.unread = unread;
    }
}
