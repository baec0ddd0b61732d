/*
 * Waits for the mailbox load of a newly created account and finishes setup when it ends. It reacts
 * only to events for that account whose type is not 6. When the load is no longer busy, a POP3
 * account gets five mailboxes set up. The account then goes to the resultListener, this listener
 * unregisters and the progress dialog closes. An error instead unregisters, requests the mailbox
 * list again and shows the error text.
 */
package com.zendato.email.activity.account;

import java.net.URI;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.StatusListener;
import com.zendato.email.view.DialogFactory;

final class MailboxLoadListener implements StatusListener
{
	final CreateAccountTask createTask;
	
	MailboxLoadListener(CreateAccountTask createaccttask) {
		this.createTask = createaccttask;
	}
	
	@Override
	public void onStatusChanged(final long messageId)
	{
	}
	
	@Override
	public void onStatusFlag(final int messagingType, final long accountKey, final boolean isBusy)
	{
		if (messagingType != 6)
		{
			// Events are matched against the created account's id, so events for other accounts
			// are ignored.
			final long accountId = this.createTask.account.getId();
			if (accountKey == accountId && !isBusy)
			{
				if (DebugLog.enabled)
				{
					final String message = "mOnMailboxListener.onLoadMailboxFinish - Finish LoadMailbox, accountId=[" + accountKey + "]";
					DebugLog.trace();
				}

				try
				{
					// A malformed store URI makes this throw; the exception is only logged, and
					// the account is still reported as ready below.
					URI hostUri = new URI(this.createTask.account.getStoreUri());
					if(this.createTask.accountFragment.isPop3Uri(hostUri)) {
						// These five type codes are set up in this fixed order, and only for POP3
						// store URIs; other accounts skip this step.
						this.createTask.accountFragment.mailController.setupMailbox(accountId, 3);
						this.createTask.accountFragment.mailController.setupMailbox(accountId, 4);
						this.createTask.accountFragment.mailController.setupMailbox(accountId, 2);
						this.createTask.accountFragment.mailController.setupMailbox(accountId, 1);
						this.createTask.accountFragment.mailController.setupMailbox(accountId, 5);
					}
				}
				catch (final Exception e)
				{
					if (DebugLog.enabled)
					{
						DebugLog.log("MailAccountSetupAccountFragment", "mOnMailboxListener.onLoadMailboxFinish - Exception=[" + e.getMessage() + "]");
					}
				}

				if (this.createTask.accountFragment.resultListener != null)
				{
					final AccountSetupResultListener accountSetupResultListener = this.createTask.accountFragment.resultListener;
					accountSetupResultListener.onAccountReady(this.createTask.accountFragment.setupMode, this.createTask.account);
				}

				// Unregistering here means a later change to not busy for the same account cannot
				// report it ready a second time.
				this.createTask.accountFragment.mailController.removeMessageListener(this);
				if (this.createTask.accountFragment.progressDialog != null)
				{
					this.createTask.accountFragment.progressDialog.cancel();
				}
			}
		}
	}
	
	@Override
	public void onStatusText(final int messagingType, final long accountKey, final String errMessage)
	{
		if (messagingType != 6)
		{
			final long accountId = this.createTask.account.getId();
			if (accountKey == accountId)
			{
				if (DebugLog.enabled)
				{
					final String message = "mOnMailboxListener.onLoadMailboxError - Error LoadMailbox, accountId=[" + accountKey + "], errMessage=[" + errMessage + "]";
					DebugLog.log("MailAccountSetupAccountFragment", message);
				}
				// After an error the mailbox load is requested again, and this listener is
				// removed so that further errors are not reported again.
				this.createTask.accountFragment.mailController.removeMessageListener(this);
				this.createTask.accountFragment.mailController.updateMailboxList(this.createTask.account, 0L);
				
				// The error text is shown exactly as received, with no button handler.
				DialogFactory.createTitledMessageDialog(this.createTask.accountFragment.activity, null, errMessage, 4278190080L, null).show();
				if (this.createTask.accountFragment.progressDialog != null)
				{
					this.createTask.accountFragment.progressDialog.cancel();
				}
			}
		}
	}
}
