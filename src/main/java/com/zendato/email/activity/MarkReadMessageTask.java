/*
 * Sets one message's read state through the fragment's controller in the background. On completion
 * it reports the change to MailingController, passing the fragment's account key, mailbox key and
 * display type along with the id and flag. MessageHandler creates it for message code 6.
 */
package com.zendato.email.activity;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

final class MarkReadMessageTask
    extends BackgroundTask
{
    final MailMessageQueryListFragment fragment;

    private long messageId = -1L;

    private boolean read = false;

    @Override
    protected final Object doInBackground()
    {
        fragment.controller.setMessageRead(messageId, read);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        try
        {
            // A failed notification is only logged; the read state already stored in the
            // background is kept.
            MailingController.updateMessageRead(fragment.accountKey, fragment.mailboxKey, fragment.displayType, messageId, read);
        }
        catch (Exception exception)
        {
            if (DebugLog.enabled)
            {
                DebugLog.log("MailMessageQueryListFragment", "DispatchEditUnReadMessage.onSuccess - Exception=[" + exception.getMessage() + "]", exception);
            }
        }
    }

    public MarkReadMessageTask(MailMessageQueryListFragment owner, TaskExecutor taskExecutor, long l, boolean flag)
    {
        super(taskExecutor);
        fragment = owner;
        messageId = l;
        read = flag;
    }
}
