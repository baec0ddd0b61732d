/*
 * Holds a message id and its list of ids until the list fragment calls onReload. It then opens
 * that message in MailMessageViewActivity with the fragment's theme manager and a slide
 * transition. MailMessageQueryListener creates it when the pane controller's layout type is not 2.
 */
package com.zendato.email.activity;

import com.zendato.email.R;

final class MailMessageOpenCallback implements ReloadListener {

    final MailMessageQueryListener listener;
    
    /** The fragment. */
    private final MailMessageQueryListFragment fragment;

    private final long messageId;

    private final long[] messageIds;

    MailMessageOpenCallback(MailMessageQueryListener queryListener,
            final MailMessageQueryListFragment messageListFragment, final long msgId, final long[] msgIds) {
        listener = queryListener;
        fragment = messageListFragment;
        messageId = msgId;
        messageIds = msgIds;
    }

    @Override
    public final void onReload() {
        MailMessageViewActivity.openMessage(listener.activity, fragment.themeManager, messageId, messageIds);
        listener.activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }
}
