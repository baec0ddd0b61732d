/*
 * Deletes one message off the UI thread: runInBackground restores the record for messageKey and
 * picks a controller call, and onResult then acts on the returned record. The constructor that ran
 * decides the path, since it leaves exactly one of fragment and listFragment non-null, and
 * runInBackground tests listFragment first. A thread-list task ends by calling
 * MailingController.deleteMessageFromMailbox, and a message-list task by refreshing that list. A
 * missing record skips both the delete and the follow-up.
 */
package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.debug.DebugLog;

final class DeleteMessageTask extends BackgroundTask {

    final MailMessageThreadListFragment fragment;

    final MailMessageListFragment listFragment;

    /**
     * Key of the message to delete; both constructors set it before the task can run.
     */
    private long messageKey = -1L;
    /**
     * True picks the complete delete on both paths and takes precedence over the account's delete
     * policy.
     */
    private boolean deleteMode = false;

    @Override
    protected final Object runInBackground() {
        MessageRecord message = MessageRecord.restore(messageKey);
        if (listFragment != null) {
            return deleteFromList(message);
        }
        // On the thread-list path, unlike deleteFromList, the never-delete policy alone chooses
        // deleteNeverPolicyMessage with no POP check, and fragment.account must already be set.
        if (message == null) {
            message = null;
        } else if (deleteMode) {
            fragment.controller.deleteMessageComplete(message.accountKey, message.getId());
        } else if (fragment.account.isDeletePolicyNever()) {
            fragment.controller.deleteNeverPolicyMessage(fragment.account, message);
        } else {
            fragment.controller.deleteMessage(message.accountKey, message.getId());
        }
        // The record is returned, or null when it is missing, so that onResult can use its account
        // and mailbox keys.
        return message;
    }

    @Override
    protected final void onResult(Object result) {
        MessageRecord message = (MessageRecord) result;
        if (listFragment != null) {
            if (message != null) {
                MailMessageListFragment.refreshList(listFragment);
            }
            return;
        }
        // The call uses the restored record's account and mailbox keys with the fragment's folder
        // type; a failure is only logged, and only when DebugLog.enabled is set.
        if (message != null) {
            try {
                MailingController.deleteMessageFromMailbox(message.accountKey, message.mailboxKey, fragment.folderType, message.getId());
            } catch (Exception e) {
                if (DebugLog.enabled)
                    DebugLog.error("MailMessageThreadListFragment", "DispatchEditDeleteMessage.onSuccess - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    public DeleteMessageTask(MailMessageThreadListFragment fragment, TaskExecutor executor, long messageKey, boolean deleteMode) {
        super(executor);
        this.fragment = fragment;
        this.listFragment = null;
        this.messageKey = messageKey;
        this.deleteMode = deleteMode;
    }

    /**
     * For the message list: a delete type other than 0 deletes completely, a POP account that
     * never deletes from the server takes its own path, and anything else goes to the trash.
     */
    DeleteMessageTask(MailMessageListFragment fragment, TaskExecutor executor, long messageKey, int deleteType) {
        super(executor);
        this.fragment = null;
        this.listFragment = fragment;
        this.messageKey = messageKey;
        // For example, deleteType 2 gives deleteMode true and so the deleteMessageComplete call.
        this.deleteMode = deleteType != 0;
    }

    /**
     * Returns null for a missing record, so onResult skips the refresh. The POP branch needs a
     * non-null account that is both never-delete and POP; every other account falls through to
     * deleteMessage.
     */
    private MessageRecord deleteFromList(MessageRecord message) {
        if (message == null) {
            return null;
        }
        EmailContent.Account account = MailMessageListFragment.getAccount(listFragment, message.accountKey);
        if (deleteMode) {
            listFragment.controller.deleteMessageComplete(message.accountKey, message.getId());
        } else if (account != null && account.isDeletePolicyNever() && account.isPop()) {
            listFragment.controller.deleteNeverPolicyMessage(account, message);
        } else {
            listFragment.controller.deleteMessage(message.accountKey, message.getId());
        }
        return message;
    }
}
