package com.zendato.email.activity.settings;

import android.view.View;

import com.zendato.email.R;

/**
 * The colour swatches select a theme and scroll the gallery to it: blue 0, black 1, pink 2,
 * silver 3.
 */
final class ColorClickListener implements View.OnClickListener {

	final MailSettingThemeFragment fragment;

	ColorClickListener(MailSettingThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_color_blue:
			fragment.selectedTheme = 0;
			break;
		case R.id.image_color_black:
			fragment.selectedTheme = 1;
			break;
		case R.id.image_color_pink:
			fragment.selectedTheme = 2;
			break;
		case R.id.image_color_silver:
			fragment.selectedTheme = 3;
			break;
		default:
			return;
		}
		fragment.gallery.setSelection(fragment.selectedTheme);
	}
}
