package com.zendato.email.activity;

import android.widget.AbsListView;

/**
 * Closes the swiped-open row of MailMessageListFragment once the list starts to scroll.
 */
final class MessageListScrollListener implements AbsListView.OnScrollListener {
    final MailMessageListFragment fragment;

    MessageListScrollListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE && fragment.isSwipeOpen()) {
            fragment.closeSearch();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
