/*
 * Runs the inbox check on a background thread; back on the main thread it clears the fragment's
 * countTask reference and starts a FolderCountTask to count the mail again.
 */
package com.zendato.email.activity;

import android.os.AsyncTask;

import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;

/**
 * Checks every account's inbox for new mail for MailFolderAccountListFragment, then counts its
 * unread mail again.
 */
final class AccountMessageCountTask extends AsyncTask<Long, Void, Void> {
	final MailFolderAccountListFragment fragment;

	AccountMessageCountTask(MailFolderAccountListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Void doInBackground(Long... params) {
		for (EmailContent.Account account : fragment.accountStore.getAccounts()) {
			// params[0] is passed unchanged to every update, so the task must be started with one
			// Long.
			fragment.mailStore.updateMailbox(account, MailboxRecord.findByType(account.getId(), 0), params[0]);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		fragment.countTask = null;
		new FolderCountTask(fragment, fragment.stateHelper).start(new Void[0]);
	}
}
