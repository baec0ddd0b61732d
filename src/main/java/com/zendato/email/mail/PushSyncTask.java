/*
 * Runs a push-triggered sync as a timed command: it reloads the account and mailbox rows by id,
 * syncs them through the owner against the remote folder the pusher already opened, then closes
 * that folder and counts down the latch. The pusher waits on that latch, so the release sits in
 * the finally block and runs after a failed sync too.
 */
package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;

import java.util.concurrent.CountDownLatch;

/////////////////////////////////////////////////////////////////////////
// PushSyncTask
/////////////////////////////////////////////////////////////////////////
/**
 * Syncs a mailbox whose pusher saw new mail, on the folder the pusher handed over, and then
 * releases the pusher waiting on the latch.
 */
final class PushSyncTask extends TimedCommand {

	private final CountDownLatch latch;
	private final long           accountId;
	private final long           folderId;
	private final RemoteFolder   remoteFolder;

	final MessageOperator owner;
	PushSyncTask(final MessageOperator _owner, final long priority, final CountDownLatch _latch,
					final long _accountId, final long _folderId, final RemoteFolder _remoteFolder) {
		super(9, priority);

		this.owner        = _owner;
		this.latch        = _latch;
		this.accountId    = _accountId;
		this.folderId     = _folderId;
		this.remoteFolder = _remoteFolder;
	}

	@Override
	public final void execute() {
		try {
			Account       account = Account.restore(accountId);
			MailboxRecord mailbox = MailboxRecord.restore(folderId);
			// Either row may have been deleted since the push arrived; then no sync runs, but the
			// folder is still closed and the latch still released.
			if (account != null && mailbox != null)
				MessageOperator.syncMailboxPushMessagesAccess(owner, account, mailbox, remoteFolder);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "syncMailboxPushMessages - Exception=[" + e.getMessage() + "]", e);
		}
		finally {
			remoteFolder.close(false);
			latch.countDown();
		}
	}
}
