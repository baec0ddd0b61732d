package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

/**
 * Dismiss callback of the fragment's reply menu; the closed menu is dropped.
 */
final class RefreshCallback implements ActionCallback {
    final MailMessageViewFragment fragment;

    RefreshCallback(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
        MailMessageViewFragment.refreshMessage(this.fragment);
    }
}
