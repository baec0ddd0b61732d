/*
 * When the action popup is dismissed, sets the fragment's actionPopup field back to null so the
 * fragment no longer holds the closed popup.
 */
package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

final class ClearPopupListener implements ActionCallback {
    final MailMessageThreadListFragment fragment;

    ClearPopupListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        fragment.actionPopup = null;
    }
}
