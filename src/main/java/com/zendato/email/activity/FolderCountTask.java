/*
 * doInBackground builds a fresh map from each account id to its inbox's unread count. It adds the
 * combined count under -2, the id that FolderAccountViewBinder uses for type 2 rows. onSuccess
 * swaps the map into countCache and redraws.
 */
package com.zendato.email.activity;

import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

import java.util.HashMap;

/**
 * Counts the unread mail of every account's inbox and of all inboxes together for
 * MailFolderAccountListFragment, then redraws its rows with them.
 */
final class FolderCountTask extends BackgroundTask {
	final MailFolderAccountListFragment fragment;

	FolderCountTask(MailFolderAccountListFragment fragment, TaskExecutor executor) {
		super(executor);
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground() {
		HashMap counts = new HashMap();
		for (EmailContent.Account account : fragment.accountStore.getAccounts()) {
			// Mailbox type 0 is taken as the inbox, the same type that FolderNameInputFilter looks
			// up.
			long inboxId = MailboxRecord.findIdByType(account.getId(), 0);
			counts.put(account.getId(), (long)fragment.accountStore.getUnreadCount(inboxId));
		}
		counts.put(-2L, fragment.accountStore.getMessageCount(-2L, 0));
		return counts;
	}

	@Override
	protected final void onSuccess(Object result) {
		fragment.countCache = (HashMap)result;
		if (fragment.dragAdapter != null) {
			fragment.dragAdapter.notifyDataSetChanged();
		}
	}
}
