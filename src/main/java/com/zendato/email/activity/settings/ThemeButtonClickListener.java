package com.zendato.email.activity.settings;

import android.view.View;

import com.zendato.email.R;

/**
 * Title buttons of the theme page: left cancels, right picks the theme of the page shown.
 */
final class ThemeButtonClickListener implements View.OnClickListener {

	final MailSettingsThemeFragment fragment;

	ThemeButtonClickListener(MailSettingsThemeFragment fragment) {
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
			// Each page's view carries its theme index as tag.
			View page = (View) fragment.themeViews.get(fragment.themeViewPager.getCurrentItem());
			fragment.callback.onThemeSelected((Integer) page.getTag());
			break;
		}
	}
}
