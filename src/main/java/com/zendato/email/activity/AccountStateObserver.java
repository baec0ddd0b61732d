/*
 * Listens for controller messages and, on message 20 only, has MailMessageView reapply its theme
 * for the current configuration; every other message is ignored.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.controller.AccountObserver;

/**
 * Reapplies MailMessageView's theme when it changes (message 20).
 */
final class AccountStateObserver implements AccountObserver {
	final MailMessageView view;

	AccountStateObserver(MailMessageView view) {
		this.view = view;
	}

	@Override
	public final void onMessage(Message message) {
		if (message.what == 20) {
			view.applyOrientationTheme(view.getResources().getConfiguration());
		}
	}
}
