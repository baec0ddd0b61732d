package com.zendato.email.activity.account;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.os.AsyncTask;

import com.zendato.email.InoMail;
import com.zendato.email.activity.MailGateMain;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;

/**
 * Removes the account, its folders and its server settings in the background, then starts the
 * app's gate again, which routes by the accounts left.
 */
final class DeleteAccountTask extends AsyncTask<Void, Void, Void> {

	final MailAccountSetupOptionAccountFragment fragment;

	DeleteAccountTask(MailAccountSetupOptionAccountFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ContentResolver resolver = fragment.activity.getContentResolver();
		EmailContent.Account account = fragment.currentAccount;
		resolver.delete(MailboxRecord.CONTENT_URI, "accountKey=?", new String[] { Long.toString(account.id) });
		resolver.delete(ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI, account.hostAuthKeyRecv), null, null);
		resolver.delete(ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI, account.hostAuthKeySend), null, null);
		resolver.delete(ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, account.id), null, null);
		InoMail.refreshAccounts(fragment.activity);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (fragment.progressDialog != null) {
			fragment.progressDialog.cancel();
		}
		MailGateMain.start(fragment.activity);
		fragment.activity.finish();
	}
}
