/*
 * Clears the compose screen's progressDialog reference when that dialog is dismissed, so the done
 * runnables' null checks skip a dialog that is already gone.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

final class SendDialogDismissListener implements DialogInterface.OnDismissListener {
	
	final SaveComposeToSendTask task;
	
	SendDialogDismissListener(final SaveComposeToSendTask task) {
		this.task = task;
	}
	
	@Override
	public final void onDismiss(final DialogInterface dialog) {
		this.task.compose.progressDialog = null;
	}
}
