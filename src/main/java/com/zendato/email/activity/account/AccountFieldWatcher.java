package com.zendato.email.activity.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Re-validates the account form after every edit to one of its fields.
 */
final class AccountFieldWatcher implements TextWatcher {

	final MailAccountSetupAccount activity;

	AccountFieldWatcher(MailAccountSetupAccount activity) {
		this.activity = activity;
	}

	/** True for null, empty or whitespace-only text. */
	static boolean isBlank(String text) {
		return TextUtils.isEmpty(text) || text.trim().length() == 0;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		activity.onValidateFields();
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
