package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.controller.AccountListener;
import com.zendato.email.provider.EmailContent;

/**
 * Closes MailMessageView when a change to accounts (message 15) leaves its account gone.
 */
final class AccountChangeHandler implements AccountListener {
	final MailMessageView view;

	AccountChangeHandler(MailMessageView view) {
		this.view = view;
	}

	@Override
	public final void onMessage(Message message) {
		if (message.what == 15 && EmailContent.Account.restore(view.accountId) == null) {
			view.closeActivity(true);
		}
	}
}
