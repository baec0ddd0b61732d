/*
 * When the contact popup is dismissed, the reference is cleared through the owning click
 * listener's fragment, so the fragment no longer holds the closed popup.
 */
package com.zendato.email.activity;

import android.widget.PopupWindow;

/**
 * Clears the fragment's contactPopupMenu when the contact popup closes.
 */
final class ContactPopupDismissListener implements PopupWindow.OnDismissListener {
    final MessageViewFragmentClickListener owner;

    ContactPopupDismissListener(MessageViewFragmentClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onDismiss() {
        this.owner.fragment.contactPopupMenu = null;
    }
}
