/*
 * When the command runs, it passes the account captured at construction and the content resolver
 * to the owner's pending-deletes pass. Failures are logged only when debug logging is on and never
 * reach the caller of execute.
 */
package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;

/////////////////////////////////////////////////////////////////////////
// PendingDeletesTask
/////////////////////////////////////////////////////////////////////////
/**
 * Deletes on the server the messages deleted locally. Queued without the duplicate check.
 */
final class PendingDeletesTask extends TimedCommand {

	/**
	 * The account object is kept as it was handed in and is not re-read from the provider when the
	 * task runs.
	 */
	private final Account account;

	final MessageOperator owner;
	PendingDeletesTask(final MessageOperator _owner, final Account _account) {
		super(6, 6L);

		this.owner   = _owner;
		this.account = _account;
	}

	@Override
	public final void execute() {
		try {
			MessageOperator.pendingDeletesAccess(owner, owner.context.getContentResolver(), account);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "PendingDeletesTask - Exception=[" + e.getMessage() + "]", e);
		}
	}
}
