/*
 * Runs as a queued command. It restores the account and mailbox from their ids, opens the server
 * folder for writing, flags every message deleted and expunges them, and closes the folder. Only
 * then does it delete the local rows whose mailboxKey is the folder id. Any exception ends the run
 * and is logged only when debug logging is on, so a server failure leaves the local rows in place.
 */
package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;

/////////////////////////////////////////////////////////////////////////
// EmptyMailboxTask
/////////////////////////////////////////////////////////////////////////
/**
 * Empties a mailbox: every message on the server is flagged deleted and expunged, then the local
 * messages of the mailbox are dropped. The mailbox listener is told of the change.
 */
final class EmptyMailboxTask extends TimedCommand {

	private final long accountId;
	private final long folderId;

	final MessageOperator owner;
	EmptyMailboxTask(final MessageOperator _owner, final long priority, final long _accountId, final long _folderId) {
		super(6, priority);

		this.owner     = _owner;
		this.accountId = _accountId;
		this.folderId  = _folderId;
	}

	@Override
	public final void execute() {
		try {
			Account       account = Account.restore(accountId);
			MailboxRecord mailbox = MailboxRecord.restore(folderId);
			// If either row no longer exists, nothing is done and the mailbox listener is not
			// told.
			if (account == null || mailbox == null)
				return;
			RemoteFolder folder = Store.getInstance(owner.context, account, null).getFolder(mailbox.mServerId);
			folder.open(OpenMode.READ_WRITE);
			try {
				int count = folder.getMessageCount();
				// An empty folder skips both the range fetch and the expunge. Otherwise the range
				// 1 to count covers every message, for example 1 to 5 when there are five.
				if (count > 0) {
					folder.setFlags(folder.getMessagesRange(1, count), new RemoteFlag[] { RemoteFlag.DELETED }, true);
					folder.expunge();
				}
			} finally {
				// Closing in the finally block releases the folder even when flagging or expunging
				// throws.
				folder.close(false);
			}
			owner.context.getContentResolver().delete(MessageRecord.CONTENT_URI, "mailboxKey=?",
					new String[] { Long.toString(folderId) });
			if (owner.mailboxListener != null)
				owner.mailboxListener.postMessageLong(3, accountId);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "emptyMailbox - Exception=[" + e.getMessage() + "]", e);
		}
	}
}
