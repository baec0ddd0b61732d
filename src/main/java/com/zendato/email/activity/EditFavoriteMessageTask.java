/*
 * Sets one message's favorite flag through the thread fragment's controller in the background,
 * then passes the same key and flag to MailingController.onMessageFavoriteChanged on the UI
 * thread.
 */
package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.debug.DebugLog;

public final class EditFavoriteMessageTask extends BackgroundTask {

    final MailMessageThreadListFragment fragment;

    private long messageKey = -1L;
    private boolean favorite = false;

    @Override
    protected final Object runInBackground() {
        fragment.controller.setMessageFavorite(messageKey, favorite);
        // Every path that finishes returns true, so the null test in onResult passes whenever a
        // result is delivered.
        return true;
    }

    @Override
    protected final void onResult(Object result) {
        if ((Boolean) result != null) {
            try {
                MailingController.onMessageFavoriteChanged(messageKey, favorite);
            } catch (Exception e) {
                // A failure of the notice is only logged, and only when DebugLog.enabled is set.
                if (DebugLog.enabled)
                    DebugLog.error("MailMessageThreadListFragment", "DispatchEditFavoriteMessage.onSuccess - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    public EditFavoriteMessageTask(MailMessageThreadListFragment fragment, TaskExecutor executor, long messageKey, boolean favorite) {
        super(executor);
        this.fragment = fragment;
        this.messageKey = messageKey;
        this.favorite = favorite;
    }
}
