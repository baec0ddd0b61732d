/*
 * Deletes every message selected in the fragment's edit mode, in the background, and notifies
 * MailingController afterwards. doInBackground groups the selected items by account and issues one
 * controller deletion per account, choosing the call from the offline flag, the fragment's display
 * type and the account's delete policy. It returns true once any account was processed, and
 * onPostExecute then announces the deletion for the fragment's current account, mailbox and
 * display type.
 */
package com.zendato.email.activity;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

final class QueryListDeleteMessagesTask
    extends BackgroundTask
{
    final MailMessageQueryListFragment fragment;

    /**
     * Set from arg1 of handler code 1; true sends the messages of every account straight to
     * deleteMessagesComplete.
     */
    private boolean offline = false;

    @Override
    protected final Object doInBackground()
    {
        // The selection exists only in edit mode; outside it nothing is deleted and the result is
        // false.
        if (fragment.isEditMode())
        {
            // Group the selected message ids by account
            HashMap<Long, ArrayList<Long>> accountMap = new HashMap<Long, ArrayList<Long>>();
      
            Enumeration elements = fragment.selectedMap.elements();
            while (elements.hasMoreElements())
            {
                SelectedItem checkedItem = (SelectedItem)elements.nextElement();
                // Example: selected (account 1, message 10), (account 2, message 20) and (account
                // 1, message 11) give {1: [10, 11], 2: [20]}, so each account gets one controller
                // call.
                if (!accountMap.containsKey(checkedItem.accountKey))
                {
                    ArrayList<Long> messageList = new ArrayList<Long>();
                    accountMap.put(checkedItem.accountKey, messageList);
                    messageList.add(checkedItem.messageKey);
                }
                else
                {
                    accountMap.get(checkedItem.accountKey).add(checkedItem.messageKey);
                }
            }

            boolean hasDeleted = false;
            for (Long l : accountMap.keySet())
            {
                long accountId = l.longValue();
                ArrayList<Long> messageList = accountMap.get(accountId);
                if (messageList == null || messageList.isEmpty())
                {
                    continue;
                }
                
                // Same rule as for a single delete: display types 3 and 2, or the offline flag,
                // skip the policy lookup.
                if (!offline && fragment.displayType != 3 && fragment.displayType != 2)
                {
                    EmailContent.Account account = EmailContent.Account.restore(accountId);
                    if (account == null)
                    {
                        // A missing account ends the whole task with null: accounts handled
                        // earlier stay deleted, the remaining ones are not touched, and the
                        // notification is not reached.
                        return null;
                    }
                    if (account.hasNeverDeletePolicy())
                    {
                        fragment.controller.deleteNeverPolicyMessages(account, messageList);

                    }
                    else
                    {
                        fragment.controller.deleteMessages(accountId, messageList);
                    }
                }
                else
                {
                    fragment.controller.deleteMessagesComplete(accountId, messageList);
                }

                hasDeleted = true;
            }

            return Boolean.valueOf(hasDeleted);
        }

        return Boolean.valueOf(false);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean hasDeleted = (Boolean)obj;
        try
        {
            if (hasDeleted.booleanValue())
            {
                MailingController.notifyMessagesDeleted(fragment.accountKey, fragment.mailboxKey, fragment.displayType);
            }
        }
        catch (Exception exception)
        {
            if (DebugLog.enabled)
            {
                DebugLog.log("MailMessageQueryListFragment", "DispatchEditDeleteMessages.onSuccess - Exception=[" + exception.getMessage() + "]", exception);
            }
        }
    }

    private QueryListDeleteMessagesTask(MailMessageQueryListFragment owner, TaskExecutor taskExecutor, boolean flag)
    {
        super(taskExecutor);
        fragment = owner;
        offline = flag;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    QueryListDeleteMessagesTask(MailMessageQueryListFragment owner, TaskExecutor taskExecutor, boolean flag, byte tag)
    {
        this(owner, taskExecutor, flag);
    }
}
