package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

/*
 * A listener which is used when PopupMenu dismiss
 */
final class PopupMenuDismissListener implements ActionCallback {

    /**
     * item long click listener of MessageList
     */
    final MessageItemLongClickListener owner;

    /**
     * PopupMenuDismissListener
     *
     * @param messageItemLongClickListener item long click listener of MessageList
     */
    PopupMenuDismissListener(final MessageItemLongClickListener messageItemLongClickListener) {
        this.owner = messageItemLongClickListener;
    }

    /**
     * Drops the fragment's reference on dismiss, so a dismissed menu is no longer held in
     * actionMenu.
     */
    @Override
    public void onDismiss() {
        this.owner.fragment.actionMenu = null;
    }
}
