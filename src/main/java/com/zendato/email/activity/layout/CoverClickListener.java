package com.zendato.email.activity.layout;

import android.view.View;

/**
 * A tap on the cover over the main view closes the drawer.
 */
final class CoverClickListener implements View.OnClickListener {

	private final DrawerPaneLayout layout;

	CoverClickListener(DrawerPaneLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.showSinglePane();
	}
}
