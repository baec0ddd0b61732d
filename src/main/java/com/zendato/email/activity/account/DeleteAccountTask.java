/*
 * Deletes one account in the background and then sends the user back to the app's gate. The task
 * can be built from the settings fragment, whose progress dialog it cancels when done, or from the
 * settings activity, which has no dialog to close. In both cases the account is fixed when the
 * task is constructed. The background step deletes the folders, the two server settings rows and
 * the account row, and then refreshes the account list. The main-thread step starts the gate and
 * finishes the activity.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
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
	private final Activity activity;
	private final EmailContent.Account account;

	/**
	 * The byte argument only tells this constructor apart from the other one.
	 * fragment.currentAccount is copied here, so changing it later does not change which account
	 * is deleted.
	 */
	DeleteAccountTask(MailAccountSetupOptionAccountFragment fragment, byte unused) {
		this.fragment = fragment;
		this.activity = fragment.activity;
		this.account = fragment.currentAccount;
	}

	DeleteAccountTask(MailAccountSetupOptionAccount activity) {
		this.fragment = null;
		this.activity = activity;
		this.account = activity.account;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ContentResolver resolver = activity.getContentResolver();
		// Folder rows are matched by the account id through a selection. The receive and send
		// server settings rows are matched by the two keys stored on the account.
		resolver.delete(MailboxRecord.CONTENT_URI, "accountKey=?", new String[] { Long.toString(account.id) });
		resolver.delete(ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI, account.hostAuthKeyRecv), null, null);
		resolver.delete(ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI, account.hostAuthKeySend), null, null);
		resolver.delete(ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, account.id), null, null);
		// This runs after all four deletes, still off the main thread.
		InoMail.refreshAccounts(activity);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Only a task built from the fragment has a dialog to close. The activity constructor
		// leaves fragment null.
		if (fragment != null && fragment.progressDialog != null) {
			fragment.progressDialog.cancel();
		}
		MailGateMain.start(activity);
		activity.finish();
	}
}
