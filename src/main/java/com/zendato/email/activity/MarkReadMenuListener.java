package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

/**
 * Marks the selected messages of MailMessageListFragment read or unread, as chosen in its mark
 * menu.
 */
final class MarkReadMenuListener implements MenuActionListener {
    final MailMessageListFragment fragment;

    MarkReadMenuListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuAction(ActionItem item) {
        if (fragment.paneCallback != null) {
            fragment.paneCallback.setActionEnabled(4, false);
        }
        fragment.handler.markSelectedRead(item.id == R.string.read_btn_action);
    }
}
