/*
 * A timed command whose execute restores the draft's account and mailbox, opens the mailbox's
 * server folder read-write through the account's store, and hands it to
 * MessageOperator.processUploadDraftAccess. The folder is closed after that call whether it
 * succeeds or throws. Any exception ends the task and is logged only when debug logging is on.
 */
package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;

/////////////////////////////////////////////////////////////////////////
// UploadDraftTask
/////////////////////////////////////////////////////////////////////////
/**
 * Uploads a saved draft to the server folder of its mailbox, creating the folder when missing;
 * the server's uid is stored with the draft.
 */
final class UploadDraftTask extends TimedCommand {

	private final MessageRecord message;

	final MessageOperator owner;
	UploadDraftTask(final MessageOperator _owner, final long priority, final MessageRecord _message) {
		super(6, priority);

		this.owner   = _owner;
		this.message = _message;
	}

	@Override
	public final void execute() {
		try {
			Account       account = Account.restore(message.accountKey);
			MailboxRecord mailbox = MailboxRecord.restore(message.mailboxKey);
			// A missing account or mailbox, or a POP3 account, ends the task quietly; POP3 folders
			// refuse appends.
			if (account == null || mailbox == null || account.isPop3())
				return;
			RemoteFolder drafts = Store.getInstance(owner.context, account, null).getFolder(mailbox.mServerId);
			// create() runs only when the folder does not exist. If creating fails, nothing is
			// uploaded.
			if (!drafts.exists() && !drafts.create())
				return;
			drafts.open(OpenMode.READ_WRITE);
			try {
				MessageOperator.processUploadDraftAccess(owner, drafts, account, message);
			}
			finally {
				// Closing with false leaves any deleted messages unexpunged.
				drafts.close(false);
			}
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "uploadDraft - Exception=[" + e.getMessage() + "]", e);
		}
	}
}
