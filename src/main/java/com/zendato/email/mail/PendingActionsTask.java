package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;

/////////////////////////////////////////////////////////////////////////
// PendingActionsTask
/////////////////////////////////////////////////////////////////////////
/**
 * Sends the account's pending local changes to the server: deletes, uploads, then flag and move updates. Queued without the duplicate check.
 */
final class PendingActionsTask extends TimedCommand {

	private final Account account;

	final MessageOperator owner;
	PendingActionsTask(final MessageOperator _owner, final Account _account) {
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
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "PendingActionsTask - Exception=[" + e.getMessage() + "]", e);
		}
	}
}
