package com.zendato.email.activity.account;

import android.os.AsyncTask;

import com.zendato.email.R;
import com.zendato.email.mail.MailException;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.ProviderEntry;
import com.zendato.email.util.EmailUtility;

/**
 * Builds an account from the account form in the background. In template mode (0) the server
 * settings come from the provider entry found by the address's domain and the server is checked,
 * then the options screen opens; in manual mode (2) the manual settings screen opens with them.
 * The result is -1 when the account is usable; any other value is an error code shown as a message.
 */
final class AccountCheckTask extends AsyncTask<Void, Void, Integer> {

	final MailAccountSetupAccount activity;

	EmailContent.Account account = null;
	private final String userName;
	private final String emailAddress;
	private final String password;
	private final String label;
	private final int protocol;

	AccountCheckTask(MailAccountSetupAccount activity, String userName, String emailAddress, String password,
			String label, int protocol) {
		this.activity = activity;
		this.userName = userName;
		this.emailAddress = emailAddress;
		this.password = password;
		this.label = label;
		this.protocol = protocol;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			String[] parts = emailAddress.split("@");
			if (parts.length != 2 || AccountFieldWatcher.isBlank(parts[1])) {
				return Integer.valueOf(0);
			}
			AccountProvider accountProvider = activity.providerRegistry;
			String hashedPassword = EmailUtility.encrypt(password.trim());
			ProviderEntry entry = AccountProvider.findProviderByDomain(activity, parts[1]);
			// In manual mode a known provider is used only if its server matches the selected tab.
			if (entry != null && activity.setupMode == 2
					&& (String.valueOf(entry.serverUri).startsWith("pop3") ? protocol != 0 : protocol != 1)) {
				entry = null;
			}
			if (entry != null) {
				account = accountProvider.createAccount(entry, emailAddress, hashedPassword);
			} else if (activity.setupMode == 2) {
				account = protocol == 1 ? accountProvider.createImapAccount(emailAddress, hashedPassword)
						: accountProvider.createPop3Account(emailAddress, hashedPassword);
			}
			if (account == null) {
				return Integer.valueOf(0);
			}
			account.setSenderName(userName);
			account.setDisplayName(label);
			if (activity.setupMode == 2 || isCancelled()) {
				return Integer.valueOf(-1);
			}
			return accountProvider.checkAccount(activity, account);
		} catch (Exception e) {
			return Integer.valueOf(e instanceof MailException ? ((MailException) e).getErrorCode() : 0);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (activity.pendingTask != null) {
			activity.pendingTask.cancel();
			activity.pendingTask = null;
		}
		if (result == null || activity.isFinishing()) {
			return;
		}
		if (result.intValue() == -1) {
			if (activity.setupMode == 2) {
				MailAccountSetupAccountManual.start(activity, account);
			} else {
				MailAccountSetupOptionAccount.launch(activity, account);
			}
			activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
		} else {
			String message = AccountProvider.getErrorMessage(activity, account, result.intValue());
			DialogFactory.createTextDialog(activity, null, message, 4278190080L, null).show();
		}
	}
}
