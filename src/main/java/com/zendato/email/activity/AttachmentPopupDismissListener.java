/*
 * When the attachment popup closes, clears the popup reference held by the click listener's
 * fragment, so the fragment no longer holds a dismissed popup.
 */
package com.zendato.email.activity;

import android.widget.PopupWindow;

final class AttachmentPopupDismissListener implements PopupWindow.OnDismissListener {

	final AttachmentViewClickListener clickHandler;

	AttachmentPopupDismissListener(AttachmentViewClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public final void onDismiss() {
		clickHandler.fragment.attachmentPopup = null;
	}

}
