package com.zendato.email.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-validates the Exchange account form after every edit to one of its fields.
 */
final class ExchangeFieldWatcher implements TextWatcher {

	final MailAccountSetupAccountExchange activity;

	ExchangeFieldWatcher(MailAccountSetupAccountExchange activity) {
		this.activity = activity;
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
