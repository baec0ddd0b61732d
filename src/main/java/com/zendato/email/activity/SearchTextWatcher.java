/*
 * Only afterTextChanged acts. It first stores the new text on the activity, even outside search
 * mode. Then, while searching, it reruns the local search with the current scope and swaps the
 * adapter's cursor.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CursorAdapter;

/**
 * Runs the local search of MailMessageList again each time the search text changes.
 */
final class SearchTextWatcher implements TextWatcher {
    final MailMessageList activity;

    SearchTextWatcher(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The text is stored before the mode check, so a later scope change in
        // SearchOptionClickListener searches the latest text.
        activity.mSearchText = s.toString();
        if (activity.mListSearchMode != MailMessageList.LIST_STATE_SEARCH) {
            return;
        }
        Cursor cursor = activity.searchLocalMessages(activity.messageQuery, activity.mListMode,
                activity.mListTypeCurrent, activity.mSearchText);
        // A null cursor leaves the previous results shown.
        if (cursor != null) {
            ((CursorAdapter) activity.mListAdapter).changeCursor(cursor);
        }
    }
}
