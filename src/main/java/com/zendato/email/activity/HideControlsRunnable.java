/*
 * Runnable that, when run, calls closeActivity on the image-view activity it was built with.
 */
package com.zendato.email.activity;

final class HideControlsRunnable implements Runnable {
	final MailImageViewActivity activity;
	
	HideControlsRunnable(MailImageViewActivity mailImageViewActivity) {
		activity = mailImageViewActivity;
	}
	
	@Override
	public final void run() {
		activity.closeActivity();
	}
}
