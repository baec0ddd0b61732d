package com.zendato.email.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull on MailMessageListFragment checks mail (action 5), unless messages are being selected.
 */
final class RefreshListener4 implements SwipeRefreshLayout.OnRefreshListener {
    final MailMessageListFragment fragment;

    RefreshListener4(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        if (!fragment.isSelectionMode()) {
            fragment.onActionClick(5, fragment.swipeRefresh);
        }
    }
}
