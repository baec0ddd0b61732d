package com.zendato.email.activity;

import com.zendato.email.view.ConfirmListener;

/**
 * The back key on the new folder's name field of MailFolderList leaves the input for the edit mode.
 */
final class ImeBackHandler implements ConfirmListener {
	final MailFolderList activity;

	ImeBackHandler(MailFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {
		activity.setEditState(EditState.EDIT_MODE);
	}
}
