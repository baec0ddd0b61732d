package com.zendato.email.activity.account;

import android.os.AsyncTask;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

/**
 * Saves a checked account in the background and starts loading its mailbox list if that list is
 * not loaded yet.
 */
final class CreateAccountTask extends AsyncTask<Void, Integer, Integer>
{
	final MailAccountSetupAccountFragment fragment;
	EmailContent.Account account;

	public CreateAccountTask(final MailAccountSetupAccountFragment accountfragment, final EmailContent.Account account)
	{
		this.fragment = accountfragment;
		this.account = account;
	}

	private Integer createAccount()
	{
		// Result codes: 0 means saved with mailboxes already loaded, 1 means a mailbox load was
		// started, 2 means an exception was thrown.
		int result = 0;

		try
		{
			// Clears flag bit 0x10 and sets status -1 before the first save.
			this.account.flags &= ~0x10;
			this.account.setFlags(this.account.flags);
			this.account.setStatus(-1);
			this.account.save(fragment.activity);
			InoMail.updateServices(fragment.activity);
			if (!fragment.accountManager.isMailboxLoaded(this.account.getId()))
			{
				// The listener is registered before the load starts, so an early finish event is
				// not missed.
				fragment.mailController.addListener(new MailboxLoadListener(this));
				fragment.mailController.loadMailboxList(this.account, 0L);
				result = 1;      // Keep the progress dialog up
			}
		}
		catch (Exception e)
		{
			result = 2;
		}
		return result;
	}

	@Override
	protected Integer doInBackground(final Void... params)
	{
		return createAccount();
	}

	@Override
	protected void onPostExecute(final Integer result)
	{
		// Only result 2 is reported here. For result 1, MailboxLoadListener later closes the
		// progress dialog; result 0 gets no follow-up.
		switch (result)
		{
			case 2:
				if (DebugLog.enabled)
				{
					final String message = "CreateAccountTask.onPostExecute - Make Or Update Account Is Failur....[system_account_create_failed]";
					DebugLog.log("MailAccountSetupAccountFragment", message);
				}

				final OnDialogButtonListener listener = new ErrorDialogListener(this);
				DialogFactory.createMessageDialog(fragment.activity, R.string.account_setup_failed_dlg_server_message, 4278190080L, listener).show();
				break;
		}
	}
}
