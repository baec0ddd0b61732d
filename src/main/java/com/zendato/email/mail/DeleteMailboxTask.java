/*
 * Removes one mailbox, first on the server and then from the local provider, and reports the
 * outcome to the push and mailbox listeners.
 */
package com.zendato.email.mail;

import android.content.ContentUris;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;

/////////////////////////////////////////////////////////////////////////
// DeleteMailboxTask
/////////////////////////////////////////////////////////////////////////
/**
 * Deletes a mailbox on the server and then its local row. The push listener is told of the
 * removal, or of the error text.
 */
final class DeleteMailboxTask extends TimedCommand {

	private final long accountId;
	private final long folderId;

	final MessageOperator owner;
	DeleteMailboxTask(final MessageOperator _owner, final long priority, final long _accountId, final long _folderId) {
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
			// If either the account or the mailbox row is gone, nothing is done and no listener is
			// told.
			if (account == null || mailbox == null)
				return;
			RemoteFolder folder = Store.getInstance(owner.context, account, null).getFolder(mailbox.mServerId);
			// A folder that is already missing on the server is not an error; the local row is
			// still removed.
			if (folder.exists())
				folder.delete();
			// Runs only after the server delete has returned, so a failed server delete leaves the
			// local row in place.
			owner.context.getContentResolver().delete(
					ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, folderId), null, null);
			if (owner.pushListener != null)
				owner.pushListener.postMailboxRemoved(accountId, folderId);
			if (owner.mailboxListener != null)
				owner.mailboxListener.postMessageLong(3, accountId);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "deleteMailbox - Exception=[" + e.getMessage() + "]", e);
			// On failure the push listener receives the exception message through
			// postMailboxRenamed; the mailbox listener is not told.
			if (owner.pushListener != null)
				owner.pushListener.postMailboxRenamed(accountId, folderId, e.getMessage());
		}
	}
}
