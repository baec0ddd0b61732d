package com.zendato.email.activity;

import android.widget.PopupWindow;

/**
 * Drops the fragment's address popup when the popup is dismissed.
 */
final class OptionsDismissListener implements PopupWindow.OnDismissListener {
    final MailMessageViewFragment fragment;

    OptionsDismissListener(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        MailMessageViewFragment.resetOptionsMenu(this.fragment);
    }
}
