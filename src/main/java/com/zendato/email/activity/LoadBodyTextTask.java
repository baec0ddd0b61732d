/*
 * Fills in the stored summary text for unread or favorite messages that lack one, on a background
 * thread. updateBodyText picks a body query from the mailbox type and account id, derives a short
 * plain-text summary for each qualifying row, and writes all summaries in one provider batch. When
 * that batch is applied, onPostExecute asks the fragment's handler to reload, unless the task was
 * cancelled. LoadMessagesTask starts this task with the fragment's account and mailbox keys once
 * its list is bound.
 */
package com.zendato.email.activity;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.MailMessage;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.util.HtmlTextExtractor;

import java.util.ArrayList;

final class LoadBodyTextTask
    extends BackgroundTask
{
    final MailMessageQueryListFragment fragment;

    /**
     * -1 selects the query across all accounts instead of the one for a single account.
     */
    private long accountId = -1L;

    /**
     * Only -4 and -3 pick a query; any other value leaves the cursor null, and the task reports
     * false.
     */
    private long mailboxType = -1L;

    @Override
    protected final Object doInBackground()
    {
        return updateBodyText();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean result = (Boolean)obj;
        // The result is true only when a batch of updates was applied; false, null or cancellation
        // means no reload.
        if (result != null && result.booleanValue() && !isCancelled())
        {
            fragment.handler.requestReload();
        }
    }

    public LoadBodyTextTask(MailMessageQueryListFragment owner, TaskExecutor taskExecutor, long accountId, long mailboxType)
    {
        super(taskExecutor);
        fragment = owner;
        this.accountId = accountId;
        this.mailboxType = mailboxType;
    }
    
    private Boolean updateBodyText() 
    {
        Cursor cursor = null;
        try
        {
            if (mailboxType == -4L)
            {
                if (accountId != -1L)
                {
                    cursor = fragment.provider.queryUnreadBodiesForAccount(accountId);
                }
                else
                {
                    cursor = fragment.provider.queryUnreadBodies();
                }
            }
            else if (mailboxType == -3L)
            {
                if (accountId != -1L)
                {
                    cursor = fragment.provider.queryFavoriteBodiesForAccount(accountId);
                }
                else
                {
                    cursor = fragment.provider.queryFavoriteBodies();
                }
            }

            if (cursor == null)
            {
                return Boolean.valueOf(false);
            }
          
            ContentResolver contentResolver = fragment.activity.getContentResolver();
            ArrayList operationList = new ArrayList();
            if (cursor.moveToFirst())
            {
                do
                {
                    MessageTextRow messageTextRow = new MessageTextRow();
                    // Columns 0 to 4 of the body queries must be message id, thread id, body,
                    // subject and summary, in that order.
                    messageTextRow.messageId = cursor.getLong(0);
                    messageTextRow.threadId = cursor.getLong(1);
                    messageTextRow.body = cursor.getString(2);
                    messageTextRow.subject = cursor.getString(3);
                    messageTextRow.sumupText = cursor.getString(4);
          
                    // Null columns become empty strings so the length checks below cannot throw.
                    if (messageTextRow.body == null)
                    {
                        messageTextRow.body = "";
                    }
          
                    if (messageTextRow.subject == null)
                    {
                        messageTextRow.subject = "";
                    }
          
                    if (messageTextRow.sumupText == null)
                    {
                        messageTextRow.sumupText = "";
                    }
          
                    // Only rows with content and no summary yet need one
                    if ((messageTextRow.body.length() == 0 && messageTextRow.subject.length() == 0) || messageTextRow.sumupText.length() > 0)
                    {
                        // In a do-while, continue jumps to the loop condition, so the cursor still
                        // advances to the next row.
                        continue;
                    }

                    try
                    {
                        // The subject is the fallback when the body is empty; a non-empty body
                        // always wins and is passed through HtmlTextExtractor.
                        String text = messageTextRow.subject;
                        if (!TextUtils.isEmpty(messageTextRow.body))
                        {
                            text = HtmlTextExtractor.extract(messageTextRow.body);
                        }

                        if (!TextUtils.isEmpty(text))
                        {
                            // Cutting to 640 characters happens before whitespace is collapsed, so
                            // the stored text is at most 640 characters; for example
                            // "Hi\r\n\r\nthere   all" becomes "Hi there all".
                            if (text.length() > 640)
                            {
                                text = text.substring(0, 640);
                            }

                            text = text.replaceAll("(\\r|\\n)+", " ").replaceAll("\\s+", " ").trim();
                        }

                        messageTextRow.sumupText = text;
                    }
                    catch (Exception exception)
                    {
                        // A failed extraction stores an empty summary, which keeps the row
                        // eligible on a later run because the filter above skips only non-empty
                        // summaries.
                        messageTextRow.sumupText = "";
                    }

                    ContentValues values = new ContentValues();
                    values.put("sumupText", messageTextRow.sumupText);
                    // Each update targets the message row by its id and is only queued here;
                    // nothing is written until the batch below.
                    operationList.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MailMessage.CONTENT_URI, messageTextRow.messageId)).withValues(values).build());
                }
                while (cursor.moveToNext() && !isCancelled());
            }

            // Stopping on cancellation still applies the updates gathered so far; an empty list
            // means no row needed a summary, and the result is false.
            if (!operationList.isEmpty())
            {
                // All queued updates go to the provider authority in a single applyBatch call.
                contentResolver.applyBatch("com.zendato.email.provider", operationList);
                return Boolean.valueOf(true);
            }
        }
        catch (Exception exception)
        {
            // Any failure, including one in the batch, is only logged, and the method falls
            // through to return false.
            if (DebugLog.enabled)
            {
                DebugLog.log("MailMessageQueryListFragment", "putLoadBodyTextTask - Exception=[" + exception.getMessage() + "]", exception);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
      
        return Boolean.valueOf(false);
    }
}
