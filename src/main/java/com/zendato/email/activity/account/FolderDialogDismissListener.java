package com.zendato.email.activity.account;

import android.os.AsyncTask;

/**
 * Reloads the account's folder list from the server in the background.
 */
final class FolderDialogDismissListener extends AsyncTask<Void, Void, Void> {

	final MailAccountSetupOptionAccountFragment fragment;

	FolderDialogDismissListener(MailAccountSetupOptionAccountFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		fragment.mailingController.updateMailboxList(fragment.currentAccount, 0L);
		return null;
	}
}
