/*
 * Both scroll callbacks have empty bodies, so registering this as the list's scroll listener adds
 * no behaviour to scrolling or to scroll-state changes.
 */
package com.zendato.email.activity;

import android.widget.AbsListView;

final class NoOpScrollListener implements AbsListView.OnScrollListener {
    final MailMessageThreadListFragment fragment;

    NoOpScrollListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
    }
}
