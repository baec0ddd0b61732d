package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

import java.util.ArrayList;

/**
 * Deletes every message of one conversation row of the message list fragment. The row carries the
 * mailbox key in messageId and the thread key in sumupText.
 */
final class GroupDeleteTask extends BackgroundTask {
	final MailMessageListFragment fragment;
	private final long accountKey;
	private final SumupRow row;
	private final boolean complete;

	GroupDeleteTask(MailMessageListFragment fragment, TaskExecutor executor, long accountKey, SumupRow row, boolean complete) {
		super(executor);
		this.fragment = fragment;
		this.accountKey = accountKey;
		this.row = row;
		this.complete = complete;
	}

	@Override
	protected final Object runInBackground() {
		ArrayList<Long> keys = fragment.accountCache.getThreadMessageIds(accountKey, row.messageId, row.sumupText);
		if(!keys.isEmpty()) {
			DeleteMessagesTask.deleteMessages(fragment, accountKey, keys, complete);
		}
		return Boolean.valueOf(!keys.isEmpty());
	}

	@Override
	protected final void onResult(Object result) {
		if(((Boolean) result).booleanValue()) {
			MailMessageListFragment.refreshList(fragment);
		}
	}
}
