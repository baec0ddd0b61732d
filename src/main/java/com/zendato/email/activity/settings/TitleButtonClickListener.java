package com.zendato.email.activity.settings;

import android.view.View;

import com.zendato.email.R;

/**
 * Title buttons of the theme gallery: left cancels, right picks the selected theme.
 */
final class TitleButtonClickListener implements View.OnClickListener {

	final MailSettingThemeFragment fragment;

	TitleButtonClickListener(MailSettingThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.callback == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_title_left:
			fragment.callback.onCancel();
			break;
		case R.id.btn_title_right:
			fragment.callback.onThemeSelected(fragment.selectedTheme);
			break;
		}
	}
}
