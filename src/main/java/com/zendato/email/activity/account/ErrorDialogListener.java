/*
 * Button handler for account creation error dialogs; any button only dismisses the dialog and
 * changes nothing else.
 */
package com.zendato.email.activity.account;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class ErrorDialogListener implements OnDialogButtonListener
{
	final CreateAccountTask createTask;

	ErrorDialogListener(CreateAccountTask acctTask) {
		this.createTask = acctTask;
	}
	@Override
	public void onButtonClick(final DialogInterface dialog, final int id)
	{
		dialog.dismiss();
	}
}
