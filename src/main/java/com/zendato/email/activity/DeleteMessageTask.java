package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.debug.DebugLog;

/**
 * Deletes one message by key. Complete deletion, the never-policy path and ordinary deletion are
 * tried in that order.
 */
final class DeleteMessageTask extends BackgroundTask {

    final MailMessageThreadListFragment fragment;

    private long messageKey = -1L;
    private boolean deleteMode = false;

    @Override
    protected final Object runInBackground() {
        MessageRecord message = MessageRecord.restore(messageKey);
        // If the message no longer exists, the result is null, so nothing is deleted and onResult
        // sends no notification.
        if (message == null) {
            message = null;
        } else if (deleteMode) {
            // deleteMode takes priority over the account's never-policy setting.
            fragment.controller.deleteMessageComplete(message.accountKey, message.mailboxKey);
        } else if (fragment.account.isNeverPolicy()) {
            fragment.controller.deleteNeverPolicyMessage(fragment.account, message);
        } else {
            fragment.controller.deleteMessage(message.accountKey, message.mailboxKey);
        }
        return message;
    }

    @Override
    protected final void onResult(Object result) {
        MessageRecord message = (MessageRecord) result;
        // Listeners get the record restored before deletion. Exceptions are only logged so a
        // listener failure does not escape onResult.
        if (message != null) {
            try {
                MailingController.onMessageDeleted(message.accountKey, message.serverId, fragment.folderType, message.mailboxKey);
            } catch (Exception e) {
                if (DebugLog.enabled)
                    DebugLog.error("MailMessageThreadListFragment", "DispatchEditDeleteMessage.onSuccess - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    public DeleteMessageTask(MailMessageThreadListFragment fragment, TaskExecutor executor, long messageKey, boolean deleteMode) {
        super(executor);
        this.fragment = fragment;
        this.messageKey = messageKey;
        this.deleteMode = deleteMode;
    }
}
