/*
 * Handles the buttons of the dialog shown when a message fails to load. Whichever option is
 * pressed, it dismisses the dialog and then closes the compose screen.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class LoadErrorListener implements OnDialogButtonListener {
	
	final LoadMessageTask loadTask;
	
	LoadErrorListener(final LoadMessageTask loadTask) {
		this.loadTask = loadTask;
	}
	
	@Override
	public final void onButtonClick(final DialogInterface dialog, int option) {
		dialog.dismiss();
		
		this.loadTask.compose.closeCompose();
	}
}
