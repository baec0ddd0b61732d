/*
 * Loads the account with the given id on a background thread. On the main thread it hands the
 * account to MailFolderList, shows its name and starts a new LoadTask for the folders, replacing
 * any earlier one. The activity's refreshTask and updatePending fields link successive runs: if
 * updatePending is set by the time this task finishes, one follow-up refresh starts, without the
 * server request.
 */
package com.zendato.email.activity;

import android.os.AsyncTask;

import com.zendato.email.provider.EmailContent;

/**
 * Rereads the account of MailFolderList and then its folders; with requestServer set, it also asks
 * the server for the account's current folder list.
 */
final class RefreshTask extends AsyncTask<Void, Void, EmailContent.Account> {
	final MailFolderList activity;
	private final long accountId;
	private final boolean requestServer;

	RefreshTask(MailFolderList activity, long accountId, boolean requestServer) {
		this.activity = activity;
		this.accountId = accountId;
		this.requestServer = requestServer;
	}

	@Override
	protected final EmailContent.Account doInBackground(Void... params) {
		return EmailContent.Account.getById(accountId);
	}

	@Override
	protected final void onPostExecute(EmailContent.Account account) {
		// This runs before the early return, so a cancelled or empty result still frees the slot.
		// The identity check keeps a newer task stored there from being dropped.
		if (activity.refreshTask == this) {
			activity.refreshTask = null;
		}
		if (isCancelled() || activity.isFinishing() || account == null) {
			return;
		}
		activity.account = account;
		activity.titleNameText.setText(account.displayName);
		if (requestServer) {
			activity.mailService.startAccountUpdate(account);
		}
		// The earlier load is cancelled without interrupting it, so AsyncTask delivers only the
		// new LoadTask's result to onPostExecute.
		if (activity.loadTask != null) {
			activity.loadTask.cancel(false);
		}
		activity.loadTask = new LoadTask(activity, accountId);
		activity.loadTask.execute();
		if (activity.updatePending) {
			activity.updatePending = false;
			activity.refreshTask = new RefreshTask(activity, accountId, false);
			activity.refreshTask.execute();
		}
	}
}
