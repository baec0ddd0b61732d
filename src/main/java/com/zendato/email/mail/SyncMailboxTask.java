package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;

/////////////////////////////////////////////////////////////////////////
// SyncMailboxTask
/////////////////////////////////////////////////////////////////////////
/**
 * Syncs one mailbox with the server, pending local changes first. The sync listener sees the start, any error text and the end.
 */
class SyncMailboxTask extends TimedCommand {

	final long accountId;
	final long folderId;

	final MessageOperator owner;
	SyncMailboxTask(final MessageOperator _owner, final long priority, final long _accountId, final long _folderId) {
		this(_owner, 1, priority, _accountId, _folderId);
	}

	SyncMailboxTask(final MessageOperator _owner, final int _kind, final long priority, final long _accountId, final long _folderId) {
		super(_kind, priority);

		this.owner     = _owner;
		this.accountId = _accountId;
		this.folderId  = _folderId;
	}

	/** The mailbox to sync, or null when it is gone. */
	MailboxRecord restoreFolder() {
		return MailboxRecord.restore(folderId);
	}

	/** Runs after the sync listener has seen the end. */
	void onEnd() {
	}

	@Override
	public final void execute() {
		if (owner.syncListener != null)
			owner.syncListener.postStatus(type, accountId, folderId);
		try {
			Account       account = Account.restore(accountId);
			MailboxRecord folder  = restoreFolder();
			if (account != null && folder != null)
				MessageOperator.synchronizeMailboxSynchronous(owner, this, account, folder);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "synchronizeMailbox - Exception=[" + e.getMessage() + "]", e);
			if (owner.syncListener != null)
				owner.syncListener.postStatusDetail(type, accountId, folderId, e.getMessage());
		}
		finally {
			if (owner.syncListener != null)
				owner.syncListener.postStatusError(type, accountId, folderId);
			onEnd();
		}
	}
}
