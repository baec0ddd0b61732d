/*
 * Marks the selected messages unread or read in the background, then refreshes notification state.
 * runInBackground collects the keys, calls setMessagesRead, stores the notify setting in
 * notifyEnabled and may restart MailService. onResult runs on the UI thread and reuses that field,
 * so it relies on runInBackground having run first.
 */
package com.zendato.email.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.service.MailService;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

final class EditUnReadMessagesTask extends BackgroundTask {

    final MailMessageThreadListFragment fragment;

    private boolean notifyEnabled = false;
    private boolean unread = false;

    @Override
    protected final Object runInBackground() {
        List list = new ArrayList();
        Enumeration e = fragment.selectedMap.elements();
        while (e.hasMoreElements()) {
            SelectedMessage msg = (SelectedMessage) e.nextElement();
            // Only messages whose state differs are sent: marking unread with three selected, one
            // of them already unread, passes two keys.
            if (unread != msg.unread)
                list.add(msg.messageKey);
        }
        boolean success = false;
        if (fragment.controller.setMessagesRead(fragment.threadId, EmailUtility.toLongArray(list), unread))
            success = true;
        notifyEnabled = fragment.settings.isNotifyEnabled();
        // startReset runs whenever notifications are enabled, even when setMessagesRead returned
        // false.
        if (notifyEnabled)
            MailService.startReset(fragment.activity);
        return success;
    }

    @Override
    protected final void onResult(Object result) {
        Boolean success = (Boolean) result;
        try {
            // On success, notifications are cancelled only if the setting was on, and
            // notifyNewMail follows either way; a false result skips both.
            if (success) {
                if (notifyEnabled) {
                    NotificationManager nm = (NotificationManager) fragment.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    fragment.settings.cancelNotifications(nm);
                }
                MailingController.notifyNewMail(fragment.threadId, fragment.accountId, fragment.folderType);
            }
        } catch (Exception e) {
            if (DebugLog.enabled)
                DebugLog.error("MailMessageThreadListFragment", "DispatchEditUnReadMessages.onSuccess - Exception=[" + e.getMessage() + "]", e);
        }
    }

    public EditUnReadMessagesTask(MailMessageThreadListFragment fragment, TaskExecutor executor, boolean unread) {
        super(executor);
        this.fragment = fragment;
        this.unread = unread;
    }
}
