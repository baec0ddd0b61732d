/*
 * Handles the buttons of a fragment-level confirmation dialog. The positive button sends the
 * dialog's checkbox state to the handler's requestSync. Any other button tells the callbacks to
 * switch to mode 2 with show true. The dialog is dismissed whichever button was pressed.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

final class DeleteDialogButtonListener implements OnDialogButtonListener {
	final MailMessageQueryListFragment fragment;

	DeleteDialogButtonListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void onButtonClick(DialogInterface d, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// The dialog must be a ThemedDialog, or this cast throws ClassCastException.
			ThemedDialog dialog = (ThemedDialog) d;
			// The dialog's checkbox state is passed straight through to requestSync.
			final boolean bCheck = dialog.isChecked();
			fragment.handler.requestSync(bCheck);
			break;
		default:
			if (fragment.callbacks != null) {
				fragment.callbacks.onModeChanged(2, true);
			}
		}
		d.dismiss();
	}
}
