package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class MailFileAttachDeleteListener implements OnDialogButtonListener {
	final MailFileAttachClickListener owner;

	MailFileAttachDeleteListener(MailFileAttachClickListener clicklistener) {
		owner = clicklistener;
	}

	@Override
	public final void onButtonClick(DialogInterface dialoginterface, int i) {
		// Files are deleted only on the positive button. Every button dismisses the dialog.
		if (i == DialogInterface.BUTTON_POSITIVE)
			owner.explore.resultListener.deleteSelected();
		dialoginterface.dismiss();
	}
}
