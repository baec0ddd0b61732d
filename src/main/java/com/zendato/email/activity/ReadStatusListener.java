/*
 * Acts on the read or unread choice from the fragment's menu by sending a bulk read-state change
 * through the fragment's handler. Before the choice is checked, the listener, if set, is told
 * onItemChecked(4, false) for every action.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

final class ReadStatusListener implements MenuActionListener {
    final MailMessageThreadListFragment fragment;

    ReadStatusListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActionSelected(ActionItem action) {
        if (fragment.listener != null) {
            fragment.listener.onItemChecked(4, false);
        }
        // Item ids are string resource ids: the read item sends true, the unread item sends false,
        // and any other id sends nothing.
        switch (action.id) {
            case R.string.read_btn_action:
                fragment.handler.sendUnReadMessages(true);
                break;
            case R.string.unread_btn_action:
                fragment.handler.sendUnReadMessages(false);
                break;
        }
    }
}
