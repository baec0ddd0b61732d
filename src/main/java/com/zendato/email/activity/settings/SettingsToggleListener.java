package com.zendato.email.activity.settings;

import android.widget.ToggleButton;

import com.zendato.email.view.ListToggleListener;

final class SettingsToggleListener implements ListToggleListener {

	/** The settings fragment. */
	final MailSettingsFragment settingsFragment;

	/**
	 * Instantiates a new settings toggle listener.
	 *
	 * @param fragment
	 *            the settings fragment
	 */
	SettingsToggleListener(final MailSettingsFragment fragment) {
		this.settingsFragment = fragment;
	}

	@Override
	public final void onToggle(final ToggleButton button) {
		// The button's tag must be an Integer. A null tag fails on unboxing, and any other type
		// fails on the cast.
		int tag = (Integer) button.getTag();
		this.settingsFragment.onSettingToggled(tag, button);
	}
}
