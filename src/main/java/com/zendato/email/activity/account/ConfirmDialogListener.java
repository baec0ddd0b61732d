package com.zendato.email.activity.account;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

/**
 * Closes the notice that too many folders are chosen for the check interval; the settings screen
 * stays open so the choice can be changed.
 */
final class ConfirmDialogListener implements OnDialogButtonListener {

	final MailAccountSetupOptionAccount activity;

	ConfirmDialogListener(MailAccountSetupOptionAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
