package com.zendato.email.activity;

import android.view.View;

/**
 * Both title buttons of the settings screen close it; every change is stored as it is made.
 */
final class TitleButtonListener implements View.OnClickListener {
	final MailSettingPreferences activity;

	TitleButtonListener(MailSettingPreferences activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.exitWithAnimation();
	}
}
