/*
 * Clears the fragment's attachmentPopup reference when the popup is dismissed, reaching the
 * fragment through the confirm listener's click handler.
 */
package com.zendato.email.activity;

import android.widget.PopupWindow;

final class DialogDismissListener implements PopupWindow.OnDismissListener {

	final PartialDownloadConfirmListener dialogListener;

	DialogDismissListener(PartialDownloadConfirmListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public final void onDismiss() {
		dialogListener.clickHandler.fragment.attachmentPopup = null;
	}

}
