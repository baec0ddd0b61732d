package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

/**
 * Action callback that refreshes the fragment's message when it is triggered.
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
