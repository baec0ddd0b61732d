package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

/**
 * Dismiss callback of the fragment's message menu; the closed menu is dropped.
 */
final class ReloadCallback implements ActionCallback {
    final MailMessageViewFragment fragment;

    ReloadCallback(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
        MailMessageViewFragment.refreshMessage(this.fragment);
    }
}
