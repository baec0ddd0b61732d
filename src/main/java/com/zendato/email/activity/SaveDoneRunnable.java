/*
 * Finishes a save on the UI thread: it dismisses the progress dialog if it is still set, asks
 * MailingController to refresh the current account, then closes the compose screen.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.MailingController;

final class SaveDoneRunnable implements Runnable {
	
	final SaveComposeToSendTask task;
	
	SaveDoneRunnable(final SaveComposeToSendTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		if (null != this.task.compose.progressDialog) {
			this.task.compose.progressDialog.dismiss();
		}
		
		MailingController.refreshAccount(this.task.compose.currentAccount.id);
		
		this.task.compose.closeCompose();
	}
}
