package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.controller.AccountObserver;
import com.zendato.email.mailing.ProgressEvent;

/**
 * Reloads MailFolderList when its account's mailboxes change (message 9), when the account is
 * refreshed (12) or a sync is over (3), and reapplies the theme on message 20.
 */
final class MailboxAccountObserver implements AccountObserver {
	final MailFolderList activity;

	MailboxAccountObserver(MailFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessage(Message message) {
		switch (message.what) {
		case 9:
			if (((ProgressEvent)message.obj).bytesSent != activity.accountId) {
				break;
			}
			reload();
			break;
		case 12:
			if ((Long)message.obj != activity.accountId) {
				break;
			}
			reload();
			break;
		case 3:
			reload();
			break;
		case 20:
			activity.applyThemeBackgrounds(activity.getResources().getConfiguration());
			break;
		default:
			break;
		}
	}

	private void reload() {
		if (activity.refreshTask != null) {
			activity.updatePending = true;
			return;
		}
		activity.refreshTask = new RefreshTask(activity, activity.accountId, false);
		activity.refreshTask.execute();
	}
}
