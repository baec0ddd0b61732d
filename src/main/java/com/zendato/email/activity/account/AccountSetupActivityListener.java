/*
 * Receives results from the account entry screen: cancelling finishes the setup activity, and a
 * finished request of type 0 opens the account options screen for the new account.
 */
package com.zendato.email.activity.account;

import com.zendato.email.R;
import com.zendato.email.provider.EmailContent;

final class AccountSetupActivityListener implements AccountCallback
{
	final MailAccountSetupAccountActivity activity;

	AccountSetupActivityListener(final MailAccountSetupAccountActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel()
	{
		this.activity.finishSetup();
	}

	@Override
	public void onSetupFinished(final int requestType, final EmailContent.Account account)
	{
		// Only request type 0 is handled; any other type is ignored and nothing is pushed.
		switch (requestType)
		{
			case 0:
			{
				final String title = this.activity.getString(R.string.previous_action);
				final MailAccountSetupOptionAccountFragment fragment = MailAccountSetupOptionAccountFragment.newInstance(this.activity, title, account, 0);
				// Requests from the new options screen go to the activity's shared optionListener.
				fragment.setAccountOptionListener(this.activity.optionListener);
				this.activity.fragmentHelper.pushFragment(fragment, R.anim.slide_to_left, R.anim.slide_from_right);
			}
				break;
		}
	}
}
