/*
 * On a pull-to-refresh gesture, runs the fragment's menu action 5 with the swipeRefresh view,
 * unless the fragment is editing, in which case the gesture starts nothing.
 */
package com.zendato.email.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class ThreadListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MailMessageThreadListFragment fragment;

    ThreadListRefreshListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        if (!fragment.isEditing()) {
            fragment.onMenuAction(5, fragment.swipeRefresh);
        }
    }
}
