package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.controller.AccountListener2;

/**
 * Updates the unread counts of MailFolderList when messages are moved, deleted or marked.
 */
final class AccountListenerImpl implements AccountListener2 {
	final MailFolderList activity;

	AccountListenerImpl(MailFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessage(Message message) {
		switch (message.what) {
		case 2:
		case 3:
		case 4:
		case 8:
		case 10:
		case 11:
			activity.updateMailboxCounts(-1L);
			break;
		default:
			break;
		}
	}
}
