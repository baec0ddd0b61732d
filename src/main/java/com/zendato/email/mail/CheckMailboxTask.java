package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;

/////////////////////////////////////////////////////////////////////////
// CheckMailboxTask
/////////////////////////////////////////////////////////////////////////
/**
 * Checks one mailbox of the account for new mail, the inbox when the mailbox is not found; pending local changes go first. The sync listener sees the start, any error text and the end.
 */
final class CheckMailboxTask extends TimedCommand {

	private final long accountId;
	private final long folderId;

	final MessageOperator owner;
	CheckMailboxTask(final MessageOperator _owner, final long priority, final long _accountId, final long _folderId) {
		super(1, priority);

		this.owner     = _owner;
		this.accountId = _accountId;
		this.folderId  = _folderId;
	}

	@Override
	public final void execute() {
		if (owner.syncListener != null)
			owner.syncListener.postStatus(1, accountId, folderId);
		try {
			Account       account = Account.restore(accountId);
			MailboxRecord folder  = MailboxRecord.restore(folderId) != null ? MailboxRecord.restore(folderId)
									: MailboxRecord.restoreByType(accountId, 0);
			if (account != null && folder != null)
				MessageOperator.synchronizeMailboxSynchronous(owner, this, account, folder);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "synchronizeMailbox - Exception=[" + e.getMessage() + "]", e);
			if (owner.syncListener != null)
				owner.syncListener.postStatusDetail(1, accountId, folderId, e.getMessage());
		}
		finally {
			if (owner.syncListener != null)
				owner.syncListener.postStatusError(1, accountId, folderId);
		}
	}
}
