package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zendato.email.R;

/**
 * Title buttons and colour swatches of the theme picker. Done returns the centred theme under
 * "com.zendato.email.theme.new"; the swatches centre blue 0, black 1, pink 2 or silver 3.
 */
final class ThemeClickListener implements View.OnClickListener {
	final MailSettingTheme activity;

	ThemeClickListener(MailSettingTheme activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_cancel:
			activity.closeWithAnimation();
			break;
		case R.id.btn_title_done:
			Intent intent = new Intent();
			intent.putExtra("com.zendato.email.theme.new", activity.screenshotGallery.getSelectedItemPosition());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.closeWithAnimation();
			break;
		case R.id.image_color_blue:
			activity.screenshotGallery.setSelection(0);
			break;
		case R.id.image_color_black:
			activity.screenshotGallery.setSelection(1);
			break;
		case R.id.image_color_pink:
			activity.screenshotGallery.setSelection(2);
			break;
		case R.id.image_color_silver:
			activity.screenshotGallery.setSelection(3);
			break;
		}
	}
}
