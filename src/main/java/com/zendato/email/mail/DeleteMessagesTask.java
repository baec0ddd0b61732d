/*
 * Sends the account's pending local deletions to the server, then removes attachment files that no
 * attachment row owns any more.
 */
package com.zendato.email.mail;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent.Account;

/////////////////////////////////////////////////////////////////////////
// DeleteMessagesTask
/////////////////////////////////////////////////////////////////////////
/**
 * Deletes on the server the messages deleted locally, then drops attachment files that no
 * stored attachment owns any more.
 */
final class DeleteMessagesTask extends TimedCommand {

	/**
	 * The account object is used as it was handed in, not re-read from the provider.
	 */
	private final Account account;
	private final long    inboxFolderId;

	final MessageOperator owner;
	DeleteMessagesTask(final MessageOperator _owner, final long priority, final Account _account, final long _inboxFolderId) {
		super(8, priority);

		this.owner         = _owner;
		this.account       = _account;
		this.inboxFolderId = _inboxFolderId;
	}

	@Override
	public final void execute() {
		try {
			// A failure here is logged and swallowed, so the attachment cleanup below still runs.
			MessageOperator.pendingDeletesAccess(owner, owner.context.getContentResolver(), account);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "deleteMessages - Exception=[" + e.getMessage() + "]", e);
		}
		// Sits outside the try, so it runs on every path, and an exception from it leaves the
		// task.
		MessageOperator.deleteCachedAttachments(owner, account.mId);
	}
}
