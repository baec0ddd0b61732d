/*
 * Serves both the manual setup activity and its fragment. Exactly one of the two fields is set,
 * chosen by the constructor used. After each edit, afterTextChanged calls that owner's
 * validateFields. The other two callbacks do nothing.
 */
package com.zendato.email.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-validates the manual server settings form, screen or fragment, after every edit.
 */
final class FieldTextWatcher implements TextWatcher {

	final MailAccountSetupAccountManual activity;
	final MailAccountSetupAccountManualFragment fragment;

	FieldTextWatcher(MailAccountSetupAccountManual activity) {
		this.activity = activity;
		this.fragment = null;
	}

	FieldTextWatcher(MailAccountSetupAccountManualFragment fragment) {
		this.activity = null;
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// When activity is null, fragment is used without a null check, so each watcher must come
		// from one of the two constructors.
		if (activity != null) {
			activity.validateFields();
		} else {
			fragment.validateFields();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
