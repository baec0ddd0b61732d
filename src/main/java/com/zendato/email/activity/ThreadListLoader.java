package com.zendato.email.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.CursorAdapter;

/**
 * Loads the messages of the thread shown by MailMessageThreadList off the main thread and hands
 * them to its adapter; an empty thread closes the screen.
 */
final class ThreadListLoader extends AsyncTask<Void, Void, Cursor> {
    final MailMessageThreadList activity;
    private final long accountId;
    private final long mailboxId;

    ThreadListLoader(MailMessageThreadList activity, long accountId, long mailboxId) {
        this.activity = activity;
        this.accountId = accountId;
        this.mailboxId = mailboxId;
    }

    @Override
    protected final Cursor doInBackground(Void... params) {
        return activity.messageStore.queryThreadMessages(accountId, mailboxId, activity.threadGroup);
    }

    @Override
    protected final void onPostExecute(Cursor cursor) {
        ((CursorAdapter) activity.listAdapter).changeCursor(cursor);
        if (activity.updateTitleCount() == 0) {
            activity.closeWithAnimation();
        }
    }

    @Override
    protected final void onCancelled(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
