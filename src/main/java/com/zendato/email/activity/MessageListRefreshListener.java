package com.zendato.email.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull on MailMessageListFragment checks mail (action 5), unless messages are being selected.
 */
final class MessageListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MailMessageListFragment fragment;

    MessageListRefreshListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        if (!fragment.isSelectionMode()) {
            fragment.onActionClick(5, fragment.swipeRefresh);
        }
    }
}
