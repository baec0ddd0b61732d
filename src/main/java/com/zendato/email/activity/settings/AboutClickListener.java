package com.zendato.email.activity.settings;

import android.view.View;

import com.zendato.email.R;

final class AboutClickListener implements View.OnClickListener {

	/** The about fragment. */
	final MailSettingsAboutFragment aboutFragment;

	/**
	 * Instantiates a new about click listener.
	 *
	 * @param fragment
	 *            the about fragment
	 */
	AboutClickListener(final MailSettingsAboutFragment fragment) {
		this.aboutFragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// Only the left title button is handled. When no callback has been set, the click does
		// nothing.
		switch (v.getId()) {
		case R.id.btn_title_left:
			if (this.aboutFragment.callback != null) {
				this.aboutFragment.callback.onBack();
			}
			break;
		default:
			break;
		}		
	}
}
