/*
 * Runs on the manual settings screen's next button. The constructor reads the form on the UI
 * thread and turns it into two server URIs. doInBackground stores them on the screen's shared
 * account and has the provider registry check it. onPostExecute closes the progress dialog held in
 * activity.pendingRequest and branches on the returned code.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.zendato.email.activity.item.SpinnerItem;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.mail.MailException;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.util.EmailUtility;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Checks the manually entered incoming and outgoing servers in the background. A usable new account
 * goes on to the options screen; an edited saved account goes back to the screen that asked for
 * it. Any other result is an error code shown as a message.
 */
final class PendingWork extends AsyncTask<Void, Void, Integer> {

	final MailAccountSetupAccountManual activity;
	private final String storeUri;
	private final String senderUri;

	PendingWork(MailAccountSetupAccountManual activity) throws URISyntaxException {
		this.activity = activity;
		// The spinner's Integer value indexes the scheme tables, so it must lie inside pop3Schemes
		// and imapSchemes.
		int securityType = (Integer) ((SpinnerItem) activity.incomingSecureSpinner.getSelectedItem()).value;
		// The URI's user info is "username:password", with the password passed through
		// EmailUtility.encrypt first.
		String userInfo = activity.incomingUsernameField.getText().toString().trim() + ":"
				+ EmailUtility.encrypt(activity.incomingPasswordField.getText().toString().trim());
		String host = activity.incomingServerField.getText().toString().trim();
		// parseInt throws on an empty or non-numeric port, so construction fails and no task is
		// started.
		int port = Integer.parseInt(activity.incomingPortField.getText().toString().trim());
		if (activity.protocolKind == 0) {
			storeUri = new URI(MailAccountSetupAccountManual.pop3Schemes[securityType], userInfo, host, port, null, null, null).toString();
		} else {
			String path = activity.imapPathField.getText().toString().trim();
			// Example: "INBOX" becomes "/INBOX", while an empty path stays empty. A URI with a
			// host needs an absolute path, or the constructor throws URISyntaxException.
			if (path.length() > 0 && !path.startsWith("/")) {
				path = "/" + path;
			}
			storeUri = new URI(MailAccountSetupAccountManual.imapSchemes[securityType], userInfo, host, port, path, null, null).toString();
		}
		senderUri = activity.buildOutgoingUri().toString();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			activity.account.setStoreUri(storeUri);
			activity.account.setSenderUri(senderUri);
			// The registry returns -1 when both servers are usable, and any other value is an
			// error code.
			return activity.providerRegistry.checkAccount(activity, activity.account);
		} catch (Exception e) {
			// A failure that is not a MailException becomes code 0, which still goes down the
			// error-message path.
			return Integer.valueOf(e instanceof MailException ? ((MailException) e).getErrorCode() : 0);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The dialog is closed before the finishing check, so it goes away even when the screen is
		// closing.
		if (activity.pendingRequest != null) {
			activity.pendingRequest.cancel();
			activity.pendingRequest = null;
		}
		if (result == null || activity.isFinishing()) {
			return;
		}
		if (result.intValue() != -1) {
			String message = AccountProvider.getErrorMessage(activity, activity.account, result.intValue());
			DialogFactory.createTextDialog(activity, null, message, 4278190080L, null).show();
			return;
		}
		// The sender name is kept untrimmed, while the address and label are trimmed.
		activity.account.setSenderName(activity.userNameField.getText().toString());
		activity.account.setEmailAddress(activity.userAddressField.getText().toString().trim());
		activity.account.setDisplayName(activity.userLabelField.getText().toString().trim());
		// accountKind 1 means editing a saved account. The caller gets RESULT_OK and an
		// ACTION_EDIT intent carrying the account.
		if (activity.accountKind == 1) {
			Intent data = new Intent(Intent.ACTION_EDIT);
			data.putExtra("com.zendato.email.account", activity.account);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finishWithTransition();
		} else {
			MailAccountSetupOptionAccount.launch(activity, activity.account);
		}
	}
}
