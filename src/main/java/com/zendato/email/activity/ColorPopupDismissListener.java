/*
 * Clears compose.colorPopup when the colour picker closes; the toolbar listener builds a new popup
 * on each tap of the colour icon.
 */
package com.zendato.email.activity;

import android.widget.PopupWindow;

final class ColorPopupDismissListener implements PopupWindow.OnDismissListener {

    /** ツールバークリックリスナ */
    final ComposeToolbarClickListener parent;

    /**
     * コンストラクタ<br>
     * @param parent ツールバークリックリスナ
     */
    ColorPopupDismissListener(final ComposeToolbarClickListener parent) {

        this.parent = parent;
    }

    @Override
    public final void onDismiss() {

        parent.compose.colorPopup = null;
    }
}
