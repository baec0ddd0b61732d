/*
 * Re-reads the fragment's unread or favorite messages in the background and merges them into the
 * list on completion. loadMessages collects rows into this task's own records list, not into
 * fragment.items, so the shared list changes only in onPostExecute. The merge replaces entries
 * that have a matching message id and appends the others; entries the query no longer returns are
 * kept.
 */
package com.zendato.email.activity;

import android.database.Cursor;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;

final class ReloadMessageTask
    extends BackgroundTask
{
    final MailMessageQueryListFragment fragment;

    /**
     * Filled by loadMessages and read only by onPostExecute.
     */
    private ArrayList records = new ArrayList();

    @Override
    protected final Object doInBackground()
    {
        return loadMessages();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean result = (Boolean)obj;
        try
        {
            // Example: items [A(1), B(2)] merged with records [B'(2), C(3)] give [A, B', C]; each
            // record costs a linear scan of the items.
            if (result.booleanValue())
            {
                // Replace entries already in the list, append the others
                for (Iterator iterator = records.iterator(); iterator.hasNext();)
                {
                    MessageRecord messageRecord = (MessageRecord)iterator.next();
                    int j = fragment.items.size();
                    boolean handled = false;
                    for (int i = 0; i < j;)
                    {
                        // Cancellation during a scan marks the record as handled, so it is neither
                        // replaced nor appended.
                        if (isCancelled())
                        {
                            handled = true;
                            break;    
                        }
                     
                        MessageRecord existing = (MessageRecord)fragment.items.get(i);
                        if (existing.messageId == messageRecord.messageId)
                        {
                            fragment.items.set(i, messageRecord);
                            handled = true;
                            break;
                        }

                        i++;
                    }

                    if (!handled)
                    {
                        fragment.items.add(messageRecord);
                    }
                }

                fragment.adapter.notifyDataSetChanged();
            }
        }
        catch (Exception exception)
        {
            if (DebugLog.enabled)
            {
                DebugLog.log("MailMessageQueryListFragment", "DispatchEditUnReadMessage.onSuccess - Exception=[" + exception.getMessage() + "]", exception);
            }
        }
    }

    public ReloadMessageTask(MailMessageQueryListFragment owner, TaskExecutor taskExecutor)
    {
        super(taskExecutor);
        fragment = owner;
    }
    
    private Boolean loadMessages() 
    {
        Cursor cursor = null;
        try
        {
            if (fragment.mailboxKey == -4L)
            {
                if (fragment.accountKey != -1L)
                {
                    cursor = fragment.provider.queryUnreadForAccount(fragment.accountKey);
                }
                else
                {
                    cursor = fragment.provider.queryUnread();
                }
            }
            else if (fragment.mailboxKey == -3L)
            {
                if (fragment.accountKey != -1L)
                {
                    cursor = fragment.provider.queryFavoritesForAccount(fragment.accountKey);
                }
                else
                {
                    cursor = fragment.provider.queryFavorites();
                }
            }

            // A null cursor, for a mailbox key other than -4 or -3, still returns true, which only
            // refreshes the adapter.
            if (cursor != null)
            {
                // A fresh cursor sits before the first row, so moveToNext visits every row.
                while (cursor.moveToNext())
                {
                    records.add(MessageRecord.fromCursor(cursor));
                }
            }
            
            return true;
        }
        catch (Exception e)
        {
            if (DebugLog.enabled)
            {
                DebugLog.log("MailMessageQueryListFragment", "ReloadMessageTask.doInBackground - Exception=" + e.getMessage(), e);
            }
            // On failure the false result makes onPostExecute ignore any rows read so far, leaving
            // the list as it was.
            return false;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
}
