package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;

/////////////////////////////////////////////////////////////////////////
// PendingUploadsTask
/////////////////////////////////////////////////////////////////////////
/**
 * Uploads the account's pending new and changed messages, as part of its pending actions. Queued without the duplicate check.
 */
final class PendingUploadsTask extends TimedCommand {

	private final Account account;

	final MessageOperator owner;
	PendingUploadsTask(final MessageOperator _owner, final Account _account) {
		super(6, 6L);

		this.owner   = _owner;
		this.account = _account;
	}

	@Override
	public final void execute() {
		try {
			MessageOperator.pendingActionsAccess(owner, account);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "PendingUploadsTask - Exception=[" + e.getMessage() + "]", e);
		}
	}
}
