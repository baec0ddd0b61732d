/*
 * Changes a message's read flag off the UI thread, then updates the rest of the app and the sync
 * notification. The background step writes the flag through the fragment's mailing controller. If
 * a sync notification is showing, it also calls MailService.startReset and returns true. The post
 * step pushes the same change through MailingController.updateMessageRead and may cancel the
 * notification.
 */
package com.zendato.email.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.service.MailService;

final class SaveNotifyTask extends BackgroundTask {
    final MailMessageViewFragment fragment;
    /**
     * These defaults are always replaced by the constructor's values.
     */
    private long messageId = -1;
    private boolean notify = false;

    @Override
    protected final Object doInBackground() {
        fragment.mailingController.setMessageRead(messageId, notify);

        boolean hasNotify;
        // The notification check runs in the background step and reaches onPostExecute as a
        // Boolean, so both steps act on the same answer.
        if (fragment.notificationController.isSyncShowing()) {
            MailService.startReset(fragment.activity);
            hasNotify = true;
        } else {
            hasNotify = false;
        }

        return Boolean.valueOf(hasNotify);
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean hasNotify = ((Boolean) result).booleanValue();
        // Account and mailbox ids are read from the fragment's current message, which must still
        // be set when this runs.
        MailingController.updateMessageRead(fragment.message.accountId, fragment.message.mailboxId,
                fragment.folderType, messageId, notify);

        // The notification is cancelled only when one was showing and the flag was turned on.
        // Clearing the flag leaves it alone here.
        if (hasNotify && notify) {
            NotificationManager nm = (NotificationManager) fragment.activity.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            fragment.notificationController.cancelSyncNotification(nm);
        }
    }

    public SaveNotifyTask(MailMessageViewFragment fragment, TaskExecutor te, long id,
            boolean notify) {
        // The executor is handed to BackgroundTask before the fields are assigned.
        super(te);

        this.fragment = fragment;
        messageId = id;
        this.notify = notify;
    }
}
