/*
 * Checks an Exchange account form. The constructor runs on the main thread, reads every form field
 * and builds the store URI once. The background step sets that URI as both the store URI and the
 * sender URI, then runs the server check. The main-thread step closes the progress dialog and then
 * routes by the result code. The codes are -1 for success, 0 when the URI could not be built or
 * the check returned false, and otherwise the MailException code.
 */
package com.zendato.email.activity.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.mail.MailException;
import com.zendato.email.mail.Store;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.DialogFactory;

import java.net.URI;

/**
 * Builds the Exchange ("eas") account from the form and checks its server in the background. A new
 * account goes on to the Exchange options; an edited one goes back with result code 2.
 */
final class ExchangeCheckTask extends AsyncTask<Void, Void, Integer> {

	final MailAccountSetupAccountExchange activity;
	private final Account account;
	private final String storeUri;

	ExchangeCheckTask(MailAccountSetupAccountExchange activity) {
		this.activity = activity;
		// When editing, the activity's own Account object is reused, so the setters below change
		// it in place.
		this.account = activity.account != null ? activity.account : new Account();
		// SSL off gives "eas". SSL on gives "eas+ssl+trustallcerts" if the certificate box is
		// ticked, or "eas+ssl+" if not.
		String scheme = activity.sslCheckBox.isChecked()
				? (activity.trustCertCheckBox.isChecked() ? "eas+ssl+trustallcerts" : "eas+ssl+") : "eas";
		String domain = activity.domainField.getText().toString().trim();
		String login = activity.userNameField.getText().toString().trim();
		if (!TextUtils.isEmpty(domain)) {
			// Example: domain "CORP" and user "jo" give the login CORP\jo.
			login = domain + "\\" + login;
		}
		String uri = null;
		try {
			// A port of -1 leaves the port out of the URI. The password is encrypted before it
			// becomes part of the user info. If building the URI throws, storeUri stays null and
			// the background step returns 0 without contacting the server.
			uri = new URI(scheme, login + ":" + EmailUtility.encrypt(activity.passwordField.getText().toString().trim()),
					activity.serverField.getText().toString().trim(), -1, null, null, null).toString();
		} catch (Exception e) {
		}
		this.storeUri = uri;
		account.setSenderName(activity.senderNameField.getText().toString());
		account.setEmailAddress(activity.addressField.getText().toString().trim());
		account.setDisplayName(activity.labelField.getText().toString().trim());
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (storeUri == null) {
			return Integer.valueOf(0);
		}
		try {
			account.setStoreUri(storeUri);
			account.setSenderUri(storeUri);
			// A check that returns true maps to -1, and false maps to 0.
			return Store.getInstance(activity, account, null).checkSettings() ? Integer.valueOf(-1) : Integer.valueOf(0);
		} catch (MailException e) {
			return Integer.valueOf(e.getErrorCode());
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (activity.pendingTask != null) {
			activity.pendingTask.cancel();
			activity.pendingTask = null;
		}
		// If the screen is closing, neither the dialog nor the navigation below is shown. The
		// progress dialog has already been cancelled by this point.
		if (activity.isFinishing()) {
			return;
		}
		// Any code other than -1 shows a message chosen by AccountProvider for that code.
		if (result.intValue() != -1) {
			DialogFactory.createTextDialog(activity, null, AccountProvider.getErrorMessage(activity, account, result.intValue()),
					4278190080L, null).show();
		} else if (activity.mode == 1) {
			Intent data = new Intent(Intent.ACTION_EDIT);
			data.putExtra("com.zendato.email.account", account);
			activity.setResult(2, data);
			activity.finish();
		} else {
			MailAccountSetupOptionExchange.start(activity, account);
		}
	}
}
