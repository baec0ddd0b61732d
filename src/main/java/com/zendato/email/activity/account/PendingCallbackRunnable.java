/*
 * Delivers a manually set up account to the fragment's resultListener after MailAccountTask's
 * delay.
 */
package com.zendato.email.activity.account;

final class PendingCallbackRunnable implements Runnable
{
	final MailAccountTask task;
	
	PendingCallbackRunnable(MailAccountTask accountchecktask) {
		this.task = accountchecktask;
	}
	
	@Override
	public void run()
	{
		// The listener and the mode are read from the fragment when the runnable runs, not when it
		// was posted.
		AccountSetupResultListener accountSetupResultListener = this.task.fragment.resultListener;
		accountSetupResultListener.onAccountReady(this.task.fragment.setupMode, this.task.account);
	}
}
