package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.controller.AccountObserver;

/**
 * Refreshes the unread count in the title of MailMessageList and its footer counters whenever
 * messages arrive, change their flags, move or are deleted.
 */
final class ControllerCallbackImpl implements AccountObserver {
    final MailMessageList activity;

    ControllerCallbackImpl(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 2:
            case 3:
            case 4:
            case 8:
            case 10:
            case 11:
                activity.getTitleText();
                activity.updateFooterCounters(activity.mAccountKey, activity.mMailboxKey,
                        activity.messageQuery.countUnreadInMailbox(activity.mMailboxKey),
                        activity.messageQuery.countJoinedInMailbox(activity.mMailboxKey));
                break;
        }
    }
}
