package com.zendato.email.activity.account;

import com.zendato.email.provider.EmailContent;

/**
 * Receives the end of the manual server settings screen: the account it checked or saved, with
 * the screen's account type, or a cancel.
 */
public interface AccountCallback {
	void onSetupFinished(int accountType, EmailContent.Account account);

	void onCancel();
}
