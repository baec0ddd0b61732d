package com.zendato.email.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.service.MailService;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.util.EmailUtility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Gives every selected message the same read state, with one store call per account.
 */
final class MarkReadMessagesTask
    extends BackgroundTask
{
    final MailMessageQueryListFragment fragment;

    private boolean hasNotification = false;

    private boolean read = false;

    @Override
    protected final Object doInBackground()
    {
        // Group the selected messages and their current read state by account
        HashMap<Long, HashMap<Long, Boolean>> accountMap = new HashMap<Long, HashMap<Long, Boolean>>();
        
        for (Enumeration elements = fragment.selectedMap.elements(); elements.hasMoreElements();)
        {
            SelectedItem checkedItem = (SelectedItem)elements.nextElement();
            // Each message's current read state is kept from the selection so that messages
            // already in the requested state can be skipped.
            if (!accountMap.containsKey(checkedItem.accountKey))
            {
                HashMap messageMap = new HashMap();
                messageMap.put(checkedItem.messageKey, checkedItem.read);
                accountMap.put(checkedItem.accountKey, messageMap);
            }
            else
            {
                HashMap messageMap = (HashMap)accountMap.get(checkedItem.accountKey);
                messageMap.put(checkedItem.messageKey, checkedItem.read);
            }
        }

        boolean hasChanged = false;
        for (Long l : accountMap.keySet())
        {
            long accountId = l.longValue();
            HashMap messageMap = (HashMap)accountMap.get(accountId);
            if (messageMap == null || messageMap.isEmpty())
            {
                continue;
            }

            List messageList = new ArrayList();
            for (Long messageId : (Set<Long>)messageMap.keySet())
            {
                boolean isRead = ((Boolean)messageMap.get(messageId)).booleanValue();
                // Only messages whose state differs are sent to the store. The matching list
                // record is updated here, on the background thread.
                if (read != isRead)
                {
                    MessageRecord messageRecord = fragment.findItemById(messageId.longValue());
                    if (messageRecord != null)
                    {
                        messageRecord.read = read;
                    }
                    messageList.add(messageId);
                }
            }
        
            // Any account that reports a change makes the result true. The store is still called,
            // with an empty array, when every message already had the requested state.
            hasChanged = fragment.controller.setMessagesRead(accountId, EmailUtility.toLongArray(messageList), read) | hasChanged;
        }
        
        // Saved in a field so onPostExecute knows whether to cancel the notifications.
        hasNotification = fragment.notificationController.isNotifyEnabled();
        if (hasNotification)
        {
            MailService.startReset(fragment.activity);
        }

        return hasChanged;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean result = (Boolean)obj;
      
        try
        {
            if (result.booleanValue())
            {
                if (hasNotification)
                {
                    NotificationManager notificationManager = (NotificationManager)fragment.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    fragment.notificationController.cancelNotifications(notificationManager);
                }

                MailingController.notifyNewMail(fragment.accountKey, fragment.mailboxKey, fragment.displayType);
            }

            // Edit mode is left and the selection cleared whether or not anything changed.
            if (fragment.editMode)
            {
                fragment.setEditMode(false);
                fragment.clearSelection();
            }
        }
        catch (Exception exception)
        {
            if (DebugLog.enabled)
            {
                DebugLog.log("MailMessageQueryListFragment", "DispatchEditUnReadMessages.onSuccess - Exception=[" + exception.getMessage() + "]", exception);
            }
        }
    }

    public MarkReadMessagesTask(MailMessageQueryListFragment owner, TaskExecutor taskExecutor, boolean flag)
    {
        super(taskExecutor);
        fragment = owner;
        read = flag;
    }
}
