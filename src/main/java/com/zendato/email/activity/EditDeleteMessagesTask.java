/*
 * Deletes the thread fragment's selection in the background, then announces the deletion on the UI
 * thread. runInBackground picks among the same three controller paths as the single-message thread
 * path and returns whether it acted; onResult calls MailingController.notifyMessagesDeleted only
 * on true.
 */
package com.zendato.email.activity;

import java.util.ArrayList;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.debug.DebugLog;

final class EditDeleteMessagesTask extends BackgroundTask {

    final MailMessageThreadListFragment fragment;

    /**
     * True chooses the complete delete over the account's never-delete policy.
     */
    private boolean deleteMode = false;

    @Override
    @SuppressWarnings("unchecked")
    protected final Object runInBackground() {
        Boolean success;
        // The selection exists only while editing; outside it nothing is deleted and the false
        // result suppresses the notification.
        if (!fragment.isEditing()) {
            success = false;
        } else {
            // Each branch hands the controller a new ArrayList copied from selectedMap's key set,
            // so later changes to the map do not alter the list being deleted.
            if (deleteMode)
                fragment.controller.deleteMessagesComplete(fragment.threadId, new ArrayList(fragment.selectedMap.keySet()));
            else if (fragment.account.isDeletePolicyNever())
                fragment.controller.deleteNeverPolicyMessages(fragment.account, new ArrayList(fragment.selectedMap.keySet()));
            else
                fragment.controller.deleteMessages(fragment.threadId, new ArrayList(fragment.selectedMap.keySet()));
            success = true;
        }
        return success;
    }

    @Override
    protected final void onResult(Object result) {
        Boolean success = (Boolean) result;
        try {
            // An exception from the notice is logged only when DebugLog.enabled is set; nothing
            // else reports it.
            if (success)
                MailingController.notifyMessagesDeleted(fragment.threadId, fragment.accountId, fragment.folderType);
        } catch (Exception e) {
            if (DebugLog.enabled)
                DebugLog.error("MailMessageThreadListFragment", "DispatchEditDeleteMessages.onSuccess - Exception=[" + e.getMessage() + "]", e);
        }
    }

    private EditDeleteMessagesTask(MailMessageThreadListFragment fragment, TaskExecutor executor, boolean deleteMode) {
        super(executor);
        this.fragment = fragment;
        this.deleteMode = deleteMode;
    }

    /**
     * The marker byte is ignored; this constructor only forwards to the private one.
     */
    EditDeleteMessagesTask(MailMessageThreadListFragment fragment, TaskExecutor executor, boolean deleteMode, byte marker) {
        this(fragment, executor, deleteMode);
    }
}
