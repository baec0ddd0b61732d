package com.zendato.email.activity;

import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

/**
 * Loads the accounts the message list fragment shows: its own account, or every account for a
 * combined view.
 */
final class AccountsLoadTask extends BackgroundTask {
	final MailMessageListFragment fragment;

	AccountsLoadTask(MailMessageListFragment fragment, TaskExecutor executor) {
		super(executor);
		this.fragment = fragment;
	}

	@Override
	protected final Object runInBackground() {
		return MailboxStatusTask.loadAccounts(fragment, fragment.currentAccountKey);
	}

	@Override
	protected final void onResult(Object result) {
		fragment.accounts = (Account[]) result;
	}
}
