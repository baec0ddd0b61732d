package com.zendato.email.controller;

import com.zendato.email.mailing.MailingController;

/**
 * Tells the screens of account-wide option changes made to the provider rows.
 */
public final class MailController {

	private MailController() {
	}

	/** The new limit is already stored; the account's screens are told to reload. */
	public static void setVisibleLimit(long accountId, int limit) {
		MailingController.refreshAccount(accountId);
	}
}
