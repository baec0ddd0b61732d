/*
 * Returns the theme picker's choice to the option fragment and then goes back through the
 * activity's back press; cancelling only goes back.
 */
package com.zendato.email.activity.account;

import com.zendato.email.activity.settings.ThemeCallback;

final class ThemeSelectListener implements ThemeCallback
{
	private final MailAccountSetupOptionAccountFragment optionFragment;
	/**
	 * Gives access to the activity whose back press closes the picker.
	 */
	final AccountOptionsListener parentListener;
	
	ThemeSelectListener(final AccountOptionsListener parentListener, final MailAccountSetupOptionAccountFragment optionFragment) {
		this.parentListener = parentListener;
		this.optionFragment = optionFragment;
	}

	@Override
	public void onThemeSelected(final int theme)
	{
		this.optionFragment.onThemeSelected(theme);
		this.parentListener.activity.onBackPressed();
	}

	@Override
	public void onCancel()
	{
		this.parentListener.activity.onBackPressed();
	}
}
