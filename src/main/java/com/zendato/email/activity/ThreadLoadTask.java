/*
 * The row's account id, thread id, thread key and read state are copied into final fields at
 * construction, so later changes to the row do not reach the task. The thread's message ids are
 * fetched in the background. On the UI thread they are then added to or removed from the
 * selection, the edit state and the list are refreshed, and the activity's reference to this task
 * is cleared.
 */
package com.zendato.email.activity;

import android.os.AsyncTask;
import android.widget.CursorAdapter;

import com.zendato.email.view.MessageListItem;

import java.util.ArrayList;

/**
 * In edit mode, selects or clears every message of a thread row of MailMessageList once the
 * thread's message keys are loaded.
 */
final class ThreadLoadTask extends AsyncTask<Void, Void, ArrayList> {
    final MailMessageList activity;
    private final long accountKey;
    private final long mailboxKey;
    private final String threadGroup;
    private final boolean read;
    private final boolean select;

    ThreadLoadTask(MailMessageList activity, MessageListItem item, boolean select) {
        this.activity = activity;
        this.accountKey = item.accountId;
        this.mailboxKey = item.threadId;
        this.threadGroup = item.threadKey;
        this.read = item.read;
        this.select = select;
    }

    @Override
    protected final ArrayList doInBackground(Void... params) {
        return activity.getThreadMessageIds(accountKey, mailboxKey, threadGroup);
    }

    @Override
    protected final void onPostExecute(ArrayList messageIds) {
        if (select) {
            activity.selectMessages(accountKey, messageIds, read);
        } else {
            activity.deselectMessages(accountKey, messageIds);
        }
        // The second argument is true while any message remains selected.
        activity.updateEditState(true, !activity.hasNoSelection());
        ((CursorAdapter) activity.mListAdapter).notifyDataSetChanged();
        activity.mThreadLoadTask = null;
    }
}
