/*
 * The background query comes from the activity's queryThreadCursor. On the UI thread the task
 * clears the activity's refreshTask reference, swaps the adapter's cursor, and closes the screen
 * when updateTitleCount returns zero.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.CursorAdapter;

/**
 * Queries the thread of MailMessageThreadList again after its messages changed; the screen
 * closes when none is left.
 */
final class ThreadRefreshTask extends AsyncTask<Void, Void, Cursor> {
    final MailMessageThreadList activity;

    ThreadRefreshTask(MailMessageThreadList activity) {
        this.activity = activity;
    }

    @Override
    protected final Cursor doInBackground(Void... params) {
        return activity.queryThreadCursor();
    }

    @Override
    protected final void onPostExecute(Cursor cursor) {
        activity.refreshTask = null;
        ((CursorAdapter) activity.listAdapter).changeCursor(cursor);
        if (activity.updateTitleCount() == 0) {
            activity.closeWithAnimation();
        }
    }

    @Override
    protected final void onCancelled(Cursor cursor) {
        // A cursor produced after cancellation never reaches the adapter, so it is closed here.
        if (cursor != null) {
            cursor.close();
        }
    }
}
