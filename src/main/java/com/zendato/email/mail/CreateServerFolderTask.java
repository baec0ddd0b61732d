/*
 * Runs on the command queue to make sure the named folder exists on the account's server. It
 * creates the folder when it is missing and can be created, then refreshes the account's folder
 * list.
 */
package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;

/////////////////////////////////////////////////////////////////////////
// CreateServerFolderTask
/////////////////////////////////////////////////////////////////////////
/**
 * Makes sure a folder exists on the server, creating it when missing, and then lists the
 * account's folders again.
 */
final class CreateServerFolderTask extends TimedCommand {

	private final long   accountId;
	private final String folderName;

	final MessageOperator owner;
	CreateServerFolderTask(final MessageOperator _owner, final long priority, final long _accountId, final String _folderName) {
		super(6, priority);

		this.owner      = _owner;
		this.accountId  = _accountId;
		this.folderName = _folderName;
	}

	@Override
	public final void execute() {
		try {
			Account account = Account.restore(accountId);
			// If the account row is gone, the task ends silently.
			if (account == null)
				return;
			RemoteFolder folder = Store.getInstance(owner.context, account, null).getFolder(folderName);
			if (!folder.exists() && folder.canCreate())
				folder.create();
			// The mailbox listener gets code 3 only when the folder list was refreshed
			// successfully. A failure anywhere is only logged, and no listener hears of it.
			if (owner.processListFolders(this, accountId) && owner.mailboxListener != null)
				owner.mailboxListener.postMessageLong(3, accountId);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "loadFolder - Exception=[" + e.getMessage() + "]", e);
		}
	}
}
