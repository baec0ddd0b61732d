package com.zendato.email.activity.settings;

import android.view.View;

/**
 * A tap on a theme preview picks that theme; the preview's tag holds its theme index.
 */
final class ThemeClickListener implements View.OnClickListener {

	final MailSettingsThemeFragment fragment;

	ThemeClickListener(MailSettingsThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.callback != null) {
			fragment.callback.onThemeSelected((Integer) v.getTag());
		}
	}
}
