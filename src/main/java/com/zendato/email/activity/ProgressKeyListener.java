/*
 * Key handler for the folder update progress dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key on MailFolderList's update progress acts as its Cancel button.
 */
final class ProgressKeyListener implements DialogInterface.OnKeyListener {
	final MailFolderList activity;

	ProgressKeyListener(MailFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back pressed down is consumed with no action and other keys pass through; only the back
		// release cancels, through the same handler as the Cancel button.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
		new ProgressCancelListener(activity).onButtonClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		return true;
	}
}
