/*
 * Marks one message read or unread through the fragment's controller in runInBackground, then in
 * onResult updates the fragment's conversation read state for that message and refreshes the list,
 * in that order.
 */
package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

/**
 * Marks one message of the message list fragment read or unread.
 */
final class UnreadMessageTask extends BackgroundTask {
	final MailMessageListFragment fragment;
	private final long messageKey;
	private final boolean read;

	UnreadMessageTask(MailMessageListFragment fragment, TaskExecutor executor, long messageKey, boolean read) {
		super(executor);
		this.fragment = fragment;
		this.messageKey = messageKey;
		this.read = read;
	}

	@Override
	protected final Object runInBackground() {
		fragment.controller.setMessageRead(messageKey, read);
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		MailMessageListFragment.updateConversationRead(fragment, messageKey, read);
		MailMessageListFragment.refreshList(fragment);
	}
}
