/*
 * Sets the fragment's actionPopup field to null when the long-press menu built by
 * ItemContextMenuListener is dismissed, reaching the fragment through that listener.
 */
package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

final class ContextMenuDismissListener implements ActionCallback {
    final ItemContextMenuListener parent;

    ContextMenuDismissListener(ItemContextMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss() {
        parent.fragment.actionPopup = null;
    }
}
