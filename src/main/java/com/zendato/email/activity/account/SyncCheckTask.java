package com.zendato.email.activity.account;

import android.os.AsyncTask;

import com.zendato.email.InoMail;

/**
 * Reschedules the mail checks in the background after an account's settings were changed.
 */
final class SyncCheckTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		InoMail.refreshAccounts(InoMail.context);
		return null;
	}
}
