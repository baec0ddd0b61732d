package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

/**
 * Forgets the closed mark menu of MailMessageListFragment.
 */
final class MarkUnreadMenuListener implements ActionCallback {
    final MailMessageListFragment fragment;

    MarkUnreadMenuListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        fragment.actionMenu = null;
    }
}
