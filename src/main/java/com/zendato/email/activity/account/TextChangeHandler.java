/*
 * Only afterTextChanged acts, so validation sees the finished text. Since it ignores which
 * Editable changed, one instance can watch several fields.
 */
package com.zendato.email.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-validates the alias editor after every edit to its name or address.
 */
final class TextChangeHandler implements TextWatcher {

	final MailAccountSetupEmailAlias activity;

	TextChangeHandler(MailAccountSetupEmailAlias activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Runs on every keystroke.
		activity.onValidateFields();
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
