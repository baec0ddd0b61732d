/*
 * Confirmation handler for an attachment tap: on accept it builds a fresh attachment action popup
 * on the fragment, wires its option and dismiss listeners back to this object, and shows it at the
 * tapped view.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import com.zendato.email.view.ActionPopup;
import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.PopupActionListener;

final class PartialDownloadConfirmListener implements OnDialogButtonListener {

	final AttachmentViewClickListener clickHandler;
	private final View view;
	private final AttachmentInfo attachmentTag;
	private final View anchorView;

	PartialDownloadConfirmListener(AttachmentViewClickListener clickHandler, View view, AttachmentInfo attachmentTag, View anchorView) {
		this.clickHandler = clickHandler;
		this.view = view;
		this.attachmentTag = attachmentTag;
		this.anchorView  = anchorView;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which) {
		// -1 is the value of DialogInterface.BUTTON_POSITIVE; any other button only closes the
		// dialog.
		if(which == -1) {
			// A new popup replaces any popup already held in attachmentPopup before the listeners
			// are attached.
			clickHandler.fragment.attachmentPopup = new ActionPopup(clickHandler.fragment.activity);

			AttachmentOptionListener listener = new AttachmentOptionListener(this, attachmentTag, anchorView);
			PopupActionListener popupListener = listener;
			clickHandler.fragment.attachmentPopup.setListener(popupListener);

			PopupWindow.OnDismissListener dismissListener = new DialogDismissListener(this);
			clickHandler.fragment.attachmentPopup.setOnDismissListener(dismissListener);
			clickHandler.fragment.attachmentPopup.show(view, attachmentTag.downloaded);

		}
		// Dismissal runs for every button, after the popup has been shown.
		dialog.dismiss();
	}

}
