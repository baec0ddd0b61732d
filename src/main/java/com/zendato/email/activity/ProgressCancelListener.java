package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

/**
 * Cancel on MailFolderList's update progress stops the folder update and closes the dialog.
 */
final class ProgressCancelListener implements OnDialogButtonListener {
	final MailFolderList activity;

	ProgressCancelListener(MailFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int buttonId) {
		activity.mailService.cancelLoad();
		dialog.dismiss();
		activity.progressDialog = null;
		activity.updateLoadStatus(1, true);
	}
}
