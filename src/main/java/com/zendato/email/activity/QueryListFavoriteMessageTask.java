/*
 * Sets or clears one message's favorite flag through the fragment's controller in the background,
 * then tells MailingController about the change. MessageHandler starts it for code 7.
 */
package com.zendato.email.activity;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

public final class QueryListFavoriteMessageTask
    extends BackgroundTask
{
    final MailMessageQueryListFragment fragment;

    private long messageId = -1L;

    private boolean favorite = false;

    @Override
    protected final Object doInBackground()
    {
        fragment.controller.setMessageFavorite(messageId, favorite);
        // Returned whenever setMessageFavorite returns normally, so the null check in
        // onPostExecute passes and the notification follows.
        return true;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        if ((Boolean)obj != null)
        {
            try
            {
                MailingController.notifyFavoriteChanged(messageId, favorite);
            }
            catch (Exception exception)
            {
                // A failed notification is only logged; the stored flag stays changed.
                if (DebugLog.enabled)
                {
                    DebugLog.log("MailMessageQueryListFragment", "DispatchEditFavoriteMessage.onSuccess - Exception=[" + exception.getMessage() + "]", exception);
                }
            }
        }
    }

    public QueryListFavoriteMessageTask(MailMessageQueryListFragment owner, TaskExecutor taskExecutor, long l, boolean flag)
    {
        super(taskExecutor);
        fragment = owner;
        messageId = l;
        favorite = flag;
    }
}
