/*
 * Handles clicks from the search controls, telling them apart by view id. A tap on the text field
 * shows the keyboard. Cancel stops scheduled commands if a search request is out, returns the list
 * to mode 2, reloads the cursor and scrolls to the top. Each of the four type buttons switches the
 * search type and, if it changed, reruns the query with the current text. Any exception in these
 * steps is caught and only logged when debug logging is on.
 */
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

    @Override
    public void onClick(final View view) {
        // Shared by the branches. When a query returns null, the adapter keeps its previous
        // cursor.
        Cursor cursor;
        try {
            String searchWord;
            switch (view.getId()) {
                case R.id.edit_text_search:
                    //start search keyboard
                    KeyboardUtils.showKeyboard(this.fragment.hostActivity, this.fragment.searchEdit);
                    break;
                case R.id.btn_search_cancel:
                    //cancel searching
                    if (this.fragment.hasSearchRequest) {
                        // Commands in the scopeSchedule scope are cancelled only when
                        // hasSearchRequest is set. Otherwise cancel just resets the list.
                        this.fragment.controller.cancelCommands(CommandDispatcher.scopeSchedule);
                    }
                    // setListMode(2) runs before the cursor is rebuilt for the fragment's
                    // accountType.
                    this.fragment.setListMode(2);

                    cursor = MailMessageListFragment.queryCursorForMode(this.fragment, this.fragment.accountType);
                    if (cursor != null) {
                        fragment.messageAdapter.updateCursor(cursor);
                        // The scroll is posted to the handler, so it runs on a later pass of the
                        // message queue, after this click has returned.
                        this.fragment.handler.post(new ScrollToTopAfterSearchRunnable(this));
                    }
                    break;
                case R.id.btn_search_sender:
                    // Types 0, 1, 2 and 3 belong to the sender, receiver, title and all buttons.
                    // The same number goes to changeSearchType and to queryMessagesByType. When
                    // changeSearchType returns false, no query runs.
                    if (MailMessageListFragment.changeSearchType(this.fragment, 0)) {
                        searchWord = this.fragment.searchEdit.getText().toString();
                        cursor = this.fragment.queryMessagesByType(this.fragment.accountCache,
                                0,
                                searchWord);
                        if (cursor != null) {
                            this.fragment.messageAdapter.updateCursor(cursor);
                        }
                    }
                    break;
                case R.id.btn_search_receiver:
                    if (MailMessageListFragment.changeSearchType(this.fragment, 1)) {
                        searchWord = this.fragment.searchEdit.getText().toString();
                        cursor = this.fragment.queryMessagesByType(this.fragment.accountCache,
                                1,
                                searchWord);
                        if (cursor != null) {
                            this.fragment.messageAdapter.updateCursor(cursor);
                        }
                    }
                    break;
                case R.id.btn_search_title:
                    if (MailMessageListFragment.changeSearchType(this.fragment, 2)) {
                        searchWord = this.fragment.searchEdit.getText().toString();
                        cursor = this.fragment.queryMessagesByType(this.fragment.accountCache,
                                2,
                                searchWord);
                        if (cursor != null) {
                            this.fragment.messageAdapter.updateCursor(cursor);
                        }
                    }
                    break;
                case R.id.btn_search_all:
                    if (MailMessageListFragment.changeSearchType(this.fragment, 3)) {
                        searchWord = this.fragment.searchEdit.getText().toString();
                        cursor = this.fragment.queryMessagesByType(this.fragment.accountCache,
                                3,
                                searchWord);
                        if (cursor != null) {
                            this.fragment.messageAdapter.updateCursor(cursor);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // The exception is swallowed, so with logging off a failed step leaves no record and
            // the list is left as it was.
            if (DebugLog.enabled) {
                DebugLog.error("MailMessageListFragment",
                        "mOnBtnSearchListener - Exception=" + e.getMessage(), e);
            }
        }
    }
}
