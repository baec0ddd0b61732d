/*
 * Clears the signature editor fragment's colour popup reference when that popup is dismissed, so
 * the fragment never keeps a closed popup.
 */
package com.zendato.email.activity;

import android.widget.PopupWindow;

final class ColorPickerDismissListener implements PopupWindow.OnDismissListener {
    final RichTextClickListener owner;

    ColorPickerDismissListener(RichTextClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        owner.fragment.htmlHelper = null;
    }
}
