/*
 * Forwards a toggle to MailSettingsFragment.handleToggle with the button's tag as its id. The tag
 * must hold an Integer, or the cast or unboxing fails.
 */
package com.zendato.email.activity.settings;

import android.widget.ToggleButton;

import com.zendato.email.view.CheckboxToggleListener;

final class ToggleClickListener implements CheckboxToggleListener {

	final MailSettingsFragment fragment;

	ToggleClickListener(MailSettingsFragment fg) {
		fragment = fg;
	}

	@Override
	public final void onToggle(ToggleButton button) {
		int buttonId = (Integer)button.getTag();
		fragment.handleToggle(buttonId,button);
	}
}
