/*
 * Clicks are routed by view id. The search field opens the keyboard, and cancel leaves search
 * mode. Each of the four scope buttons maps to a search type from 0 to 3. A scope change reruns
 * the local search against the current query and list mode, and the adapter swaps to the resulting
 * cursor.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;

import com.zendato.email.R;
import com.zendato.email.util.KeyboardUtils;

/**
 * The search bar of MailMessageList: the field, the cancel button and the sender, recipient,
 * subject and all buttons that choose where the text is looked for.
 */
final class SearchOptionClickListener implements View.OnClickListener {
    final MailMessageList activity;

    SearchOptionClickListener(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only the four scope branches assign searchType; every other branch returns first, so the
        // search below always has a value.
        int searchType;
        switch (v.getId()) {
            case R.id.edit_text_search:
                KeyboardUtils.showKeyboard(activity, activity.mListSearchEditText);
                return;
            case R.id.btn_search_cancel:
                // The order is: list state first, then the footer mode saved before the search,
                // then the mailbox cursor for the current list mode.
                activity.setListState(activity, MailMessageList.LIST_STATE_LIST);
                activity.switchFooterMode(activity.mListPrevFooterMode);
                Cursor listCursor = activity.getMailboxCursor(activity.mListMode);
                if (listCursor != null) {
                    ((CursorAdapter) activity.mListAdapter).changeCursor(listCursor);
                }
                return;
            case R.id.btn_search_sender:
                searchType = 0;
                break;
            case R.id.btn_search_receiver:
                searchType = 1;
                break;
            case R.id.btn_search_title:
                searchType = 2;
                break;
            case R.id.btn_search_all:
                searchType = 3;
                break;
            default:
                return;
        }
        // The search runs only when changeSearchMode returns true and there is text. The new type
        // is passed directly. For example, tapping subject with text "abc" searches type 2 for
        // "abc", while empty text leaves the list unchanged.
        if (activity.changeSearchMode(activity, searchType) && activity.mSearchText.length() > 0) {
            Cursor cursor = activity.searchLocalMessages(activity.messageQuery, activity.mListMode,
                    searchType, activity.mSearchText);
            // A null cursor keeps the old results on screen; otherwise changeCursor closes the
            // cursor it replaces.
            if (cursor != null) {
                ((CursorAdapter) activity.mListAdapter).changeCursor(cursor);
            }
        }
    }
}
