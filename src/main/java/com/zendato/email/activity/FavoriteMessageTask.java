/*
 * The controller write happens in runInBackground. onResult then updates the conversation's flag
 * in the fragment (1 for starred, 0 for not) and reloads the list so the row shows the new state.
 */
package com.zendato.email.activity;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

/**
 * Stars or unstars one message of the message list fragment.
 */
final class FavoriteMessageTask extends BackgroundTask {
	final MailMessageListFragment fragment;
	private final long messageKey;
	private final boolean starred;

	FavoriteMessageTask(MailMessageListFragment fragment, TaskExecutor executor, long messageKey, boolean starred) {
		super(executor);
		this.fragment = fragment;
		this.messageKey = messageKey;
		this.starred = starred;
	}

	@Override
	protected final Object runInBackground() {
		// Returns null because onResult needs only the fields captured in the constructor.
		fragment.controller.setMessageFavorite(messageKey, starred);
		return null;
	}

	@Override
	protected final void onResult(Object result) {
		MailMessageListFragment.updateConversationFlag(fragment, messageKey, starred ? 1 : 0);
		MailMessageListFragment.refreshList(fragment);
	}
}
