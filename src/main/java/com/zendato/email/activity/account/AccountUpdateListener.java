package com.zendato.email.activity.account;

import android.os.Message;

import com.zendato.email.event.AccountChangeListener;

/**
 * Redraws the account settings list when the controller reports that the account was refreshed
 * (message 12 with the account id).
 */
final class AccountUpdateListener implements AccountChangeListener {

	final MailAccountSetupOptionAccount activity;

	AccountUpdateListener(MailAccountSetupOptionAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onMessage(Message message) {
		if (message.what == 12 && message.obj instanceof Long && activity.account != null
				&& ((Long) message.obj).longValue() == activity.account.id && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
