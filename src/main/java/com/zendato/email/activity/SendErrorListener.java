/*
 * Handles the send-error dialog. Only the positive button sends the collected report, the result's
 * fontFace, through sendErrorMessage for the current account, and any button dismisses the dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class SendErrorListener implements OnDialogButtonListener {
	
	final SaveComposeToSendTask task;
	private final ComposeFontState result;
	
	SendErrorListener(final SaveComposeToSendTask task, final ComposeFontState result) {
		this.task = task;
		this.result = result;
	}
	
	@Override
	public final void onButtonClick(final DialogInterface dialog, final int option) {
		if (option == DialogInterface.BUTTON_POSITIVE) {
			MailMessageCompose.sendErrorMessage(this.task.compose, this.task.compose.currentAccount, this.result.fontFace);
		}
		
		dialog.dismiss();
	}
}
