/*
 * Posted task that hides the fragment's processing progress view; GONE also frees its layout
 * space.
 */
package com.zendato.email.activity;

import android.view.View;

final class HideProgressRunnable implements Runnable {

	final MailMessageViewFragment fragment;

	HideProgressRunnable(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.processProgress.setVisibility(View.GONE);
	}

}
