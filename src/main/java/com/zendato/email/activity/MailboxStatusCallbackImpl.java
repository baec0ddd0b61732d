package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.controller.MailboxStatusCallback;

/**
 * When a sync is over (message 3), MailMessageList shows the time of the last update and hides
 * the footer's progress.
 */
final class MailboxStatusCallbackImpl implements MailboxStatusCallback {
    final MailMessageList activity;

    MailboxStatusCallbackImpl(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message message) {
        if (message.what == 3) {
            activity.mLastCheckedTime = System.currentTimeMillis();
            activity.setStatusMode(1, true);
            activity.setFooterProgressVisible(false);
        }
    }
}
