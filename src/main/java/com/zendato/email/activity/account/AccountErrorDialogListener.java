package com.zendato.email.activity.account;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

/**
 * Closes the account check's error dialog; the form stays open for another try.
 */
final class AccountErrorDialogListener implements OnDialogButtonListener {

	final MailAccountTask task;

	AccountErrorDialogListener(MailAccountTask task) {
		this.task = task;
	}

	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
