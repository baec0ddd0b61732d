/*
 * Deletes a single message in the background and then removes it from the fragment's list.
 * doInBackground looks the message up and chooses one of three controller deletions. It returns
 * the looked-up MailMessage so that onPostExecute can notify MailingController and drop the
 * matching MessageRecord from fragment.items. MessageHandler starts it for code 4.
 */
package com.zendato.email.activity;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailMessage;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

final class QueryListDeleteMessageTask
    extends BackgroundTask
{
    final MailMessageQueryListFragment fragment;

    private long messageId = -1L;

    private boolean expunge = false;

    @Override
    protected final Object doInBackground()
    {
        MailMessage mailMessage = MailMessage.findById(messageId);
        if (mailMessage != null)
        {
            // Without expunge and outside display types 3 and 2, the account's delete policy
            // decides the call; with expunge, or in those display types, the message goes through
            // deleteMessageComplete.
            if (!expunge  && fragment.displayType != 3 && fragment.displayType != 2)
            {
                EmailContent.Account account = EmailContent.Account.restore(mailMessage.accountId);
                if (account == null)
                {
                    // A missing account deletes nothing and returns null, so onPostExecute only
                    // refreshes the adapter.
                    return null;
                }
                if (account.hasNeverDeletePolicy())
                {
                    // This MessageRecord is the provider class, restored by id, not the list item
                    // type of this package.
                    fragment.controller.deleteNeverPolicyMessage(account, com.zendato.email.provider.MessageRecord.restore(mailMessage.messageId));
                }
                else
                {
                    fragment.controller.deleteMessage(mailMessage.accountId, mailMessage.messageId);
                }
            }
            else
            {
                fragment.controller.deleteMessageComplete(mailMessage.accountId, mailMessage.messageId);
            }
        }
        return mailMessage;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        MailMessage mailMessage = (MailMessage)obj;
        try
        {
            if (mailMessage != null)
            {
                MailingController.deleteMessageFromMailbox(mailMessage.accountId, mailMessage.mailboxId, fragment.displayType, mailMessage.messageId);
            }

            // If the message was not found in the database or is not in the list, the items are
            // left untouched, but the adapter is still refreshed.
            MessageRecord messageRecord = mailMessage != null ? fragment.findItemById(mailMessage.messageId) : null;
            if (messageRecord != null)
            {
                fragment.items.remove(messageRecord);
            }

            fragment.adapter.notifyDataSetChanged();
        }
        catch (Exception exception)
        {
            if (DebugLog.enabled)
            {
                DebugLog.log("MailMessageQueryListFragment", "DispatchEditDeleteMessage.onSuccess - Exception=[" + exception.getMessage() + "]", exception);
            }
        }
    }

    public QueryListDeleteMessageTask(MailMessageQueryListFragment owner, TaskExecutor taskExecutor, long l, boolean flag)
    {
        super(taskExecutor);
        fragment = owner;
        messageId = l;
        expunge = flag;
    }
}
