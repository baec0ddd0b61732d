/*
 * Checks new account details off the UI thread and moves setup on from the result. checkAccount
 * builds an account for the fragment's setup mode and returns -1 for success or an error code.
 * onPostExecute then starts CreateAccountTask in automatic mode, or in manual mode passes the
 * account to the resultListener after a short delay. Any error code instead shows the provider's
 * error message.
 */
package com.zendato.email.activity.account;

import android.os.AsyncTask;

import com.zendato.email.InoMail;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.MailException;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.ProviderEntry;
import com.zendato.email.view.DialogFactory;

final class MailAccountTask extends AsyncTask<Void, Void, Integer>
{
	final MailAccountSetupAccountFragment fragment;
	
	/**
	 * Set by checkAccount on the background thread and read later by onPostExecute,
	 * PendingCallbackRunnable and getErrorMessage; it can still be null when an error is reported.
	 */
	EmailContent.Account account = null;
	private String displayName = null;
	private String emailAddress = null;
	private String password = null;
	private String storeUri = null;

	public MailAccountTask(MailAccountSetupAccountFragment accountfragment, final String displayName, final String address, final String pass,
			final String storeuri)
	{
		this.fragment = accountfragment;
		this.displayName = displayName;
		this.emailAddress = address;
		this.password = pass;
		this.storeUri = storeuri;
	}

	private Integer checkAccount()
	{
		ProviderEntry ProviderEntry = null;
		Integer result = null;

		switch (fragment.setupMode)
		{
			case 0:        // Automatic setup
				try
				{
					this.account = fragment.accountProvider.createAccount(fragment.provider, this.emailAddress, this.password);
					if (this.account == null)
					{
						// A null account gives code 0, the same code that an unknown setup mode
						// gets.
						return Integer.valueOf(0);
					}
					this.account.setDisplayName(this.storeUri);
					this.account.setSenderName(this.displayName);
					// An account whose store URI is already registered gives code 7 before any
					// server check is made.
					if (fragment.accountManager.hasAccountWith(this.account.getStoreUri()))
					{
						return Integer.valueOf(7);
					}
					// If the task was cancelled, result stays null and onPostExecute does nothing.
					if (!this.isCancelled())
					{
						result = fragment.accountProvider.checkAccount(InoMail.context, this.account);
					}
					break;
				}
				catch (MailException io)
				{
					if (DebugLog.enabled)
					{
						final String message = "MailAccountTask.doInBackground - Exception Code=[" + io.getErrorCode() + "]";
						DebugLog.logError("MailAccountSetupAccountFragment", message, io);
					}
					// The MailException's own error code becomes the result, which selects the
					// error message shown.
					result = Integer.valueOf(io.getErrorCode());
					break;
				}
				
				// Manual setup
			case 2:
				try
				{
					// The domain is taken after '@'; in this mode the click listener checked the
					// address with MailAddress.isValid before starting the task.
					final String[] split = this.emailAddress.split("@");
					ProviderEntry = fragment.accountProvider.findProviderByDomain(fragment.activity, split[1]);
					if (ProviderEntry != null)
					{
						// A known provider is used only if its server type matches the chosen tab:
						// a POP3 URI needs protocol 0 and any other URI needs protocol 1.
						// Otherwise a generic POP3 or IMAP account is built.
						if (MailAccountSetupAccountFragment.isPop3Uri(ProviderEntry.serverUri) ? fragment.protocol != 0 : fragment.protocol != 1)
						{
							ProviderEntry = null;
						}
					}

					if (ProviderEntry != null)
					{
						this.account = fragment.accountProvider.createAccount(ProviderEntry, this.emailAddress, this.password);
					}
					else
					{
						switch (fragment.protocol)
						{
							case 0:
								this.account = fragment.accountProvider.createPop3Account(this.emailAddress, this.password);
								break;
							case 1:
								this.account = fragment.accountProvider.createImapAccount(this.emailAddress, this.password);
								break;
						}
					}
					if (this.account == null)
					{
						return Integer.valueOf(0);
					}
					this.account.setDisplayName(this.storeUri);
					this.account.setSenderName(this.displayName);
					if (fragment.accountManager.hasAccountWith(this.account.getStoreUri()))
					{
						return Integer.valueOf(7);
					}
					// Manual mode reports success without calling checkAccount.
					result = Integer.valueOf(-1);
				}
				catch (MailException io)
				{
					if (DebugLog.enabled)
					{
						final String message = "MailAccountTask.doInBackground - Exception=[" + io.getMessage() + "]";
						DebugLog.logError("MailAccountSetupAccountFragment", message, io);
					}
					result = Integer.valueOf(io.getErrorCode());
				}
				break;

			default:
				result = Integer.valueOf(0);
				break;
		}

		return result;
	}

	@Override
	protected Integer doInBackground(final Void... params)
	{
		return checkAccount();
	}

	@Override
	protected void onPostExecute(final Integer param)
	{
		// Results that arrive after the fragment was detached are dropped, so no dialog or
		// follow-up task starts.
		if (!fragment.isAdded())
		{
			return;
		}

		if (param == null)
		{
			return;
		}

		if (param.intValue() == -1)
		{
			switch (fragment.setupMode)
			{
				case 0:
					fragment.onAccountChecked(fragment.activity);
					new CreateAccountTask(this.fragment, this.account).execute(new Void[0]);
					break;
				case 2:
					this.fragment.onAccountChecked(this.fragment.activity);
					if (this.fragment.resultListener != null)
					{
						// After 300 ms the fragment's handler runs PendingCallbackRunnable, which
						// passes the account to resultListener.
						this.fragment.handler.postDelayed(new PendingCallbackRunnable(this), 300L);
					}
					break;
			}
		}
		else
		{
			final String message = this.fragment.accountProvider.getErrorMessage(this.fragment.activity, this.account, param.intValue());
			switch (param.intValue())
			{
				// Code 8 gets its own dialog style and ClickHandler; every other code uses
				// AccountErrorDialogListener.
				case 8:
					DialogFactory.createTitledMessageDialog(this.fragment.activity, null, message, 4278190335L, new ClickHandler(this)).show();
					break;
				default:
					DialogFactory.createTitledMessageDialog(this.fragment.activity, null, message, 4278190080L, new AccountErrorDialogListener(this)).show();
					break;
			}

			// Only failures close the progress dialog here; on success it stays open.
			if (this.fragment.progressDialog != null)
			{
				this.fragment.progressDialog.cancel();
			}
		}
	}

	@Override
	protected void onPreExecute()
	{
	}
}
