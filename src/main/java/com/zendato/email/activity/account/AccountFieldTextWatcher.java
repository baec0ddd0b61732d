/*
 * Forwards each finished edit in an account setup text field to the fragment's onFieldChanged and
 * ignores the before and during notifications.
 */
package com.zendato.email.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountFieldTextWatcher implements TextWatcher
{
	final MailAccountSetupAccountFragment fragment;
	
	AccountFieldTextWatcher(MailAccountSetupAccountFragment accountfragment) {
		this.fragment = accountfragment;
	}
	
	@Override
	public void afterTextChanged(final Editable editable)
	{
		// Runs after the Editable already holds the new text, so onFieldChanged sees the final
		// value of the field.
		fragment.onFieldChanged();
	}
	
	@Override
	public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after)
	{
	}
	
	@Override
	public void onTextChanged(final CharSequence text, final int start, final int before, final int count)
	{
	}
}
