package com.zendato.email.activity;

import android.database.Cursor;
import android.view.View;

import com.zendato.email.R;
import com.zendato.email.mailing.CommandDispatcher;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.KeyboardUtils;

/**
 * Click listener of searching button
 */
final class SearchButtonClickListener implements View.OnClickListener {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment fragment's object
     */
    SearchButtonClickListener(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    /**
     * One listener serves the search field, the cancel button and the four search-field buttons,
     * told apart by view id.
     */
    @Override
    public void onClick(final View view) {
        Cursor cursor;
        try {
            String searchWord;
            switch (view.getId()) {
                case R.id.edit_text_search:
                    //start search keyboard
                    KeyboardUtils.showKeyboard(this.fragment.activity, this.fragment.searchEditText);
                    break;
                // Cancel first stops a running remote search, then leaves search state and shows
                // the normal query result for the current query mode.
                case R.id.btn_search_cancel:
                    //cancel searching
                    if (this.fragment.isRemoteSearching) {
                        this.fragment.searchController.cancel(CommandDispatcher.scopeSchedule);
                    }
                    this.fragment.setSearchState(2);

                    cursor = this.fragment.queryMessages(this.fragment.queryMode);
                    // The scroll to the top is posted only when a new cursor was swapped in. A
                    // null cursor leaves the list as it was.
                    if (cursor != null) {
                        fragment.listAdapter.swapMessageCursor(cursor);
                        this.fragment.actionHandler.post(new ScrollToTopAfterSearchRunnable(this));
                    }
                    break;
                // The four field buttons follow one pattern: the number given to startSearch is
                // also the field given to searchMessages, 0 to 3 in button order. When startSearch
                // returns false, the list is not changed.
                case R.id.btn_search_sender:
                    if (this.fragment.startSearch(0)) {
                        searchWord = this.fragment.searchEditText.getText().toString();
                        cursor = this.fragment.searchMessages(this.fragment.messageStore,
                                0,
                                searchWord);
                        if (cursor != null) {
                            this.fragment.listAdapter.swapMessageCursor(cursor);
                        }
                    }
                    break;
                case R.id.btn_search_receiver:
                    if (this.fragment.startSearch(1)) {
                        searchWord = this.fragment.searchEditText.getText().toString();
                        cursor = this.fragment.searchMessages(this.fragment.messageStore,
                                1,
                                searchWord);
                        if (cursor != null) {
                            this.fragment.listAdapter.swapMessageCursor(cursor);
                        }
                    }
                    break;
                case R.id.btn_search_title:
                    if (this.fragment.startSearch(2)) {
                        searchWord = this.fragment.searchEditText.getText().toString();
                        cursor = this.fragment.searchMessages(this.fragment.messageStore,
                                2,
                                searchWord);
                        if (cursor != null) {
                            this.fragment.listAdapter.swapMessageCursor(cursor);
                        }
                    }
                    break;
                case R.id.btn_search_all:
                    if (this.fragment.startSearch(3)) {
                        searchWord = this.fragment.searchEditText.getText().toString();
                        cursor = this.fragment.searchMessages(this.fragment.messageStore,
                                3,
                                searchWord);
                        if (cursor != null) {
                            this.fragment.listAdapter.swapMessageCursor(cursor);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception in any branch is not rethrown. It is only logged, and only when debug
            // logging is on.
            if (DebugLog.enabled) {
                DebugLog.error("MailMessageListFragment",
                        "mOnBtnSearchListener - Exception=" + e.getMessage(), e);
            }
        }
    }
}
