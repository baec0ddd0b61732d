package com.zendato.email.activity;

import android.widget.AbsListView;

/**
 * Closes the swiped-open row of MailMessageListFragment once the list starts to scroll.
 */
final class ListScrollListener2 implements AbsListView.OnScrollListener {
    final MailMessageListFragment fragment;

    ListScrollListener2(MailMessageListFragment fragment) {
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
