/*
 * When the command runs, it restores the account from its id and hands it, with the content
 * resolver, to the owner's pending-updates pass. If the account no longer exists, nothing is sent.
 * Any failure is logged only when debug logging is on and is not rethrown.
 */
package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;

/////////////////////////////////////////////////////////////////////////
// MoveMessagesTask
/////////////////////////////////////////////////////////////////////////
/**
 * Sends the account's pending moves and flag changes to the server.
 */
final class MoveMessagesTask extends TimedCommand {

	private final long accountId;
	private final long folderId;

	final MessageOperator owner;
	MoveMessagesTask(final MessageOperator _owner, final long priority, final long _accountId, final long _folderId) {
		super(6, priority);

		this.owner     = _owner;
		this.accountId = _accountId;
		this.folderId  = _folderId;
	}

	@Override
	public final void execute() {
		try {
			Account account = Account.restore(accountId);
			// A removed account yields null, which skips the pass without an error.
			if (account != null)
				MessageOperator.pendingUpdatesAccess(owner, owner.context.getContentResolver(), account);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "moveMessages - Exception=[" + e.getMessage() + "]", e);
		}
	}
}
