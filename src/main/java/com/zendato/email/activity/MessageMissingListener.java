package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

/**
 * The shown message is gone from MailMessageView's list: closing the notice closes the screen.
 */
final class MessageMissingListener implements OnDialogButtonListener {
	final MailMessageView view;

	MessageMissingListener(MailMessageView view) {
		this.view = view;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int buttonId) {
		dialog.dismiss();
		view.closeActivity(false);
	}
}
