package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.mailing.TransferListener;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;

/////////////////////////////////////////////////////////////////////////
// PollSyncMailboxTask
/////////////////////////////////////////////////////////////////////////
/**
 * Syncs one mailbox for the poller, pending local changes first, and tells the poller when it is done. The sync listener sees the start, any error text and the end.
 */
final class PollSyncMailboxTask extends TimedCommand {

	private final long accountId;
	private final long folderId;
	private final TransferListener listener;

	final MessageOperator owner;
	PollSyncMailboxTask(final MessageOperator _owner, final long priority, final long _accountId, final long _folderId, final TransferListener _listener) {
		super(2, priority);

		this.owner     = _owner;
		this.accountId = _accountId;
		this.folderId  = _folderId;
		this.listener  = _listener;
	}

	@Override
	public final void execute() {
		if (owner.syncListener != null)
			owner.syncListener.postStatus(2, accountId, folderId);
		try {
			Account       account = Account.restore(accountId);
			MailboxRecord folder  = MailboxRecord.restore(folderId);
			if (account != null && folder != null)
				MessageOperator.synchronizeMailboxSynchronous(owner, this, account, folder);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "synchronizeMailbox - Exception=[" + e.getMessage() + "]", e);
			if (owner.syncListener != null)
				owner.syncListener.postStatusDetail(2, accountId, folderId, e.getMessage());
		}
		finally {
			if (owner.syncListener != null)
				owner.syncListener.postStatusError(2, accountId, folderId);
			if (listener != null)
				listener.onDone(accountId, folderId);
		}
	}
}
