package com.zendato.email.activity.account;

import android.os.Message;

import com.zendato.email.controller.AccountListener2;

/**
 * While a new Exchange account is set up, closes the options screen's loading dialog once the
 * controller reports the account refreshed (message 12 with its id).
 */
final class SettingsListener implements AccountListener2 {

	final MailAccountSetupOptionExchange activity;

	SettingsListener(MailAccountSetupOptionExchange activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(Message message) {
		if (message.what == 12 && activity.account != null && message.obj instanceof Long
				&& ((Long) message.obj).longValue() == activity.account.id && activity.loadingTask != null) {
			activity.loadingTask.cancel();
			activity.loadingTask = null;
		}
	}
}
