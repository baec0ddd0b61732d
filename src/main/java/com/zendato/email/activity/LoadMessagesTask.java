/*
 * Loads the message list for the fragment's unread or favorite view on a background thread and
 * then hands it to the adapter. loadMessages appends one MessageRecord per cursor row straight
 * into fragment.items, so that list is shared with the UI side and is not cleared here.
 * onPostExecute removes the loading footer, binds the items, and then starts LoadBodyTextTask to
 * fill in missing summaries.
 */
package com.zendato.email.activity;

import android.database.Cursor;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

final class LoadMessagesTask
    extends BackgroundTask
{
    final MailMessageQueryListFragment fragment;

    /**
     * The shown constructor sets this to true, so the summary task starts whenever the bound list
     * is non-empty.
     */
    private boolean loadBodies = false;

    @Override
    protected final Object doInBackground()
    {
        return loadMessages();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        try
        {
            if (fragment.footerView != null)
            {
                fragment.listView.removeFooterView(fragment.footerView);
                fragment.resetSwipe();
            }

            fragment.adapter.setItems(fragment.items);

            if (loadBodies && !fragment.items.isEmpty())
            {
                // Runs only after the items are bound; summaries written by that task come back
                // through its reload request.
                new LoadBodyTextTask(fragment, fragment.taskExecutor, fragment.accountKey, fragment.mailboxKey).execute(new Void[0]);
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

    public LoadMessagesTask(MailMessageQueryListFragment owner, TaskExecutor taskExecutor)
    {
        super(taskExecutor);
        fragment = owner;
        loadBodies = true;
    }
    
    private Void loadMessages() 
    {
        Cursor cursor = null;
        try
        {
            // -4 and -3 pick the unread and favorite queries; any other mailbox key yields no
            // cursor and leaves the list unchanged.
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

            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    // Cancellation stops the scan before the current row and keeps the rows
                    // already appended.
                    if (isCancelled())
                    {
                        break;    
                    }
                    fragment.items.add(MessageRecord.fromCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
      
        return null;
    }
}
