package com.zendato.email.activity.account;

import com.zendato.email.view.ConfirmListener;

/**
 * The back key pressed in one of the alias editor's inputs steps back like the screen's back key.
 */
final class InputChangeHandler implements ConfirmListener {

	final MailAccountSetupEmailAlias activity;

	InputChangeHandler(MailAccountSetupEmailAlias activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.closeEditor(false);
	}
}
