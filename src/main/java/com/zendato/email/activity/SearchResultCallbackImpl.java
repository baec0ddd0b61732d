/*
 * Mailbox event messages are handled by their what code. Codes 2, 4, 8, 10 and 11 refresh
 * MailMessageList. Code 6 only hides the footer progress, and any other code is ignored.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.os.Message;
import android.widget.CursorAdapter;

import com.zendato.email.controller.MailboxEventListener;

/**
 * Requeries MailMessageList when messages changed flags, moved or were deleted: the search
 * results while searching, else the list. A stopped search hides the footer's progress.
 */
final class SearchResultCallbackImpl implements MailboxEventListener {
    final MailMessageList activity;

    SearchResultCallbackImpl(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 2:
            case 4:
            case 8:
            case 10:
            case 11:
                // Search mode decides the source. While searching, the local search runs again
                // with the current scope and text, so the results track the change instead of
                // falling back to the full list.
                if (activity.mListSearchMode == MailMessageList.LIST_STATE_SEARCH) {
                    Cursor cursor = activity.searchLocalMessages(activity.messageQuery, activity.mListMode,
                            activity.mListTypeCurrent, activity.mSearchText);
                    if (cursor != null) {
                        ((CursorAdapter) activity.mListAdapter).changeCursor(cursor);
                    }
                } else {
                    // Outside search, the list is reloaded in the background from the current
                    // account and mailbox keys rather than requeried here.
                    new MailboxLoadTask(activity, activity.mAccountKey, activity.mMailboxKey).execute();
                }
                break;
            case 6:
                activity.setFooterProgressVisible(false);
                break;
        }
    }
}
