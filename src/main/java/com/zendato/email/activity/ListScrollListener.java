package com.zendato.email.activity;

import android.widget.AbsListView;

/**
 * Remembers the scroll state of MailMessageList and hides the keyboard once the list is
 * scrolled while searching.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {
    final MailMessageList activity;

    ListScrollListener(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.mScrollState = scrollState;
        if (scrollState != SCROLL_STATE_IDLE && activity.mListSearchMode == MailMessageList.LIST_STATE_SEARCH) {
            activity.mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
