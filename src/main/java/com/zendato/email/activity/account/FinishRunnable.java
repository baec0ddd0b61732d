package com.zendato.email.activity.account;

import com.zendato.email.R;

/**
 * Closes the alias screen with the slide back to the right.
 */
final class FinishRunnable implements Runnable {

	final MailAccountSetupEmailAlias activity;

	FinishRunnable(MailAccountSetupEmailAlias activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}
}
