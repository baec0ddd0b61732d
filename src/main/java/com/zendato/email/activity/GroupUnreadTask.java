package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.util.EmailUtility;

import java.util.ArrayList;

/**
 * Marks every message of one conversation row read (row.subject 1) or unread (0). The row carries
 * the mailbox key in messageId and the thread key in sumupText.
 */
final class GroupUnreadTask extends BackgroundTask {
	final MailMessageListFragment fragment;
	private final long accountKey;
	private final SumupRow row;

	GroupUnreadTask(MailMessageListFragment fragment, TaskExecutor executor, long accountKey, SumupRow row) {
		super(executor);
		this.fragment = fragment;
		this.accountKey = accountKey;
		this.row = row;
	}

	@Override
	protected final Object runInBackground() {
		ArrayList<Long> keys = fragment.accountCache.getThreadMessageIds(accountKey, row.messageId, row.sumupText);
		if(!keys.isEmpty()) {
			fragment.controller.setMessagesRead(accountKey, EmailUtility.toLongArray(keys), row.subject != 0);
		}
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		MailMessageListFragment.refreshList(fragment);
	}
}
