package com.zendato.email.activity.account;

import android.os.AsyncTask;

import com.zendato.email.InoMail;

/**
 * Saves the account's options in the background. For a new account (mode 0) the listener is then
 * told that the account is saved.
 */
final class RefreshListener extends AsyncTask<Void, Void, Void> {

	final MailAccountSetupOptionAccountFragment fragment;

	RefreshListener(MailAccountSetupOptionAccountFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		fragment.syncState = 1;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (fragment.currentAccount.isSaved()) {
			fragment.currentAccount.update(fragment.activity, fragment.currentAccount.toContentValues());
		} else {
			fragment.currentAccount.save(fragment.activity);
		}
		InoMail.refreshAccounts(fragment.activity);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		fragment.syncState = 0;
		if (fragment.mode == 0 && fragment.accountOptionListener != null) {
			fragment.accountOptionListener.onAccountSaved(fragment.currentAccount);
		}
	}
}
