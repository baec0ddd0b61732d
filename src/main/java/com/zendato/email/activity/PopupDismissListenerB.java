package com.zendato.email.activity;

import android.widget.PopupWindow;

final class PopupDismissListenerB implements PopupWindow.OnDismissListener {

	final AttachmentViewClickListener clickHandler;

	PopupDismissListenerB(AttachmentViewClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public final void onDismiss() {
		clickHandler.fragment.attachmentPopup = null;
	}

}
