package com.zendato.email.activity.settings;

import android.view.View;
import android.widget.AdapterView;

/**
 * Gallery positions are theme indexes, so the tapped position becomes the selected theme.
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	final MailSettingThemeFragment fragment;

	GalleryItemClickListener(MailSettingThemeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectedTheme = position;
	}
}
