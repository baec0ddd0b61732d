package com.zendato.email.activity;

import android.widget.PopupWindow;

/**
 * Resets the fragment's options menu state when the options popup is dismissed.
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
