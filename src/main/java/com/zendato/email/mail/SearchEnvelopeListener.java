/*
 * Builds an unsaved MessageRecord for each message a search fetch reports, copies its envelope
 * fields under the account and the mailbox searched, and attaches the record to the message for
 * the later body step. Once the command is cancelled, messages reported after that get no record.
 */
package com.zendato.email.mail;

import com.zendato.email.FolderUtils;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;

/////////////////////////////////////////////////////////////////////////
// SearchEnvelopeListener
/////////////////////////////////////////////////////////////////////////
/**
 * After the envelope fetch of a server search: gives each hit a row, filled but not yet stored, unless the search was cancelled.
 */
final class SearchEnvelopeListener implements FetchListener {

	private final TimedCommand  command;
	private final Account       account;
	private final MailboxRecord sourceMailbox;

	final MessageOperator owner;
	SearchEnvelopeListener(final MessageOperator _owner, final TimedCommand _command, final Account _account, final MailboxRecord _sourceMailbox) {
		this.owner = _owner;
		this.command       = _command;
		this.account       = _account;
		this.sourceMailbox = _sourceMailbox;
	}

	@Override
	public final void onMessageFetched(final RemoteMessage message) {
		if (command.isCancelled())
			return;
		try {
			MessageRecord record = new MessageRecord();
			FolderUtils.copyMessageFields(record, message, account.mId, sourceMailbox.mId);
			// Attached only after the copy succeeds, so a logged failure leaves the message
			// without a record and SearchBodyListener skips it.
			message.setLocalRecord(record);
		}
		catch (MailException e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "SearchEnvelopeListener - Exception=[" + e.getMessage() + "]", e);
		}
	}
}
