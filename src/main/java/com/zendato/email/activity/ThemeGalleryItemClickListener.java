package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Centres the tapped screenshot; the centred one is the theme that done returns.
 */
final class ThemeGalleryItemClickListener implements AdapterView.OnItemClickListener {
	final MailSettingTheme activity;

	ThemeGalleryItemClickListener(MailSettingTheme activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.screenshotGallery.setSelection(position);
	}
}
