package com.zendato.email.activity;

import android.database.Cursor;
import android.widget.CursorAdapter;

import com.zendato.email.mail.SyncProgressListener;

/**
 * Told by the server search of MailMessageList how many hits were fetched; back on the main
 * thread it hides the footer's progress and runs the local search again, which now includes the
 * fetched hits.
 */
final class SearchMoreCallback implements SyncProgressListener, Runnable {
    final MailMessageList activity;

    SearchMoreCallback(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatus(int status) {
        activity.runOnUiThread(this);
    }

    @Override
    public final void onProgress(long maxProgress, long currentProgress) {
    }

    @Override
    public final void run() {
        activity.setFooterProgressVisible(false);
        if (activity.mListSearchMode == MailMessageList.LIST_STATE_SEARCH) {
            Cursor cursor = activity.searchLocalMessages(activity.messageQuery, activity.mListMode,
                    activity.mListTypeCurrent, activity.mSearchText);
            if (cursor != null) {
                ((CursorAdapter) activity.mListAdapter).changeCursor(cursor);
            }
        }
    }
}
