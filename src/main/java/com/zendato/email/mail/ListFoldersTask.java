package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;

/////////////////////////////////////////////////////////////////////////
// ListFoldersTask
/////////////////////////////////////////////////////////////////////////
/**
 * Lists the account's folders on the server and brings the local mailboxes in line. The mailbox
 * listener sees the work start and end, a changed list, and any error text.
 */
final class ListFoldersTask extends TimedCommand {

	private final long accountId;

	final MessageOperator owner;
	ListFoldersTask(final MessageOperator _owner, final long priority, final long _accountId) {
		super(3, priority);

		this.owner     = _owner;
		this.accountId = _accountId;
	}

	@Override
	public final void execute() {
		if (owner.mailboxListener != null)
			owner.mailboxListener.postMessageFlag(3, accountId, true);
		try {
			if (owner.processListFolders(this, accountId) && owner.mailboxListener != null)
				owner.mailboxListener.postMessageLong(3, accountId);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "listFolders - Exception=[" + e.getMessage() + "]", e);
			if (owner.mailboxListener != null)
				owner.mailboxListener.postMessageText(3, accountId, e.getMessage());
		}
		finally {
			if (owner.mailboxListener != null)
				owner.mailboxListener.postMessageFlag(3, accountId, false);
		}
	}
}
