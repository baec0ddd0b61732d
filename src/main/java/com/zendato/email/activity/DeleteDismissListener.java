/*
 * Clears view.deleteDialog on any dismissal of the dialog it listens to, whatever button or cancel
 * closed it.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

/**
 * Forgets MailMessageView's closed delete dialog.
 */
final class DeleteDismissListener implements DialogInterface.OnDismissListener {
	final MailMessageView view;

	DeleteDismissListener(MailMessageView view) {
		this.view = view;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		view.deleteDialog = null;
	}
}
