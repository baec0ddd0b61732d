package com.zendato.email.activity;

import android.widget.PopupWindow;

/**
 * Clears the fragment's contactPopupMenu when the contact popup closes.
 */
final class PopupDismissListener3 implements PopupWindow.OnDismissListener {
    final MessageViewClickListener2 owner;

    PopupDismissListener3(MessageViewClickListener2 listener) {
        this.owner = listener;
    }

    @Override
    public final void onDismiss() {
        this.owner.fragment.contactPopupMenu = null;
    }
}
