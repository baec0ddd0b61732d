package com.zendato.email.activity;

import android.widget.PopupWindow;

final class PopupDismissListener4 implements PopupWindow.OnDismissListener {

	final AttachmentViewClickListener clickHandler;

	PopupDismissListener4(AttachmentViewClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public final void onDismiss() {
		clickHandler.fragment.attachmentPopup = null;
	}

}
