/*
 * Timed command that loads further messages for one mailbox through the owner's loadMoreMailbox.
 * The work is bracketed with syncListener status posts, each tagged with code 4, the mailbox id
 * and the last message id. A failure also posts an error detail.
 */
package com.zendato.email.mail;

import android.text.TextUtils;

import com.zendato.email.R;
import com.zendato.email.mailing.TimedCommand;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.debug.DebugLog;

/////////////////////////////////////////////////////////////////////////
// LoadMoreMessagesTask
/////////////////////////////////////////////////////////////////////////
final class LoadMoreMessagesTask extends TimedCommand {
	
	private final long          mailboxId;
	private final long          lastMessageId;
	private final EmailContent.Account account;
	private final MailboxRecord folder;
	
	
	final MessageOperator owner;
	LoadMoreMessagesTask(final MessageOperator _owner, final long priority,
						final long _mailboxId, final long _lastMessageId,
						final EmailContent.Account _account, final MailboxRecord _folder)
	{
		super(4, priority);
		
		this.owner         = _owner;
		this.mailboxId     = _mailboxId;
		this.lastMessageId = _lastMessageId;
		this.account       = _account;
		this.folder        = _folder;
	}
	
	
	@Override
	public final void execute() {
		// A start status is posted before loading, and the finally block posts postStatusError
		// after both success and failure.
		if (owner.syncListener != null)
			owner.syncListener.postStatus(4, mailboxId, lastMessageId);
		
		try {
			owner.loadMoreMailbox(this, account, folder);
		}
		catch (Exception e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "dispatchLoadMoreMessages - Exception=[" + e.getMessage() + "]", e);
			if (owner.syncListener != null) {
				String errorText = e.getMessage();
				// Server text starting with -ERR is passed on unchanged; anything else, including
				// a null or empty message, is replaced by the generic I/O-failure string resource.
				if (!TextUtils.isEmpty(errorText) && errorText.startsWith("-ERR")) {
					owner.syncListener.postStatusDetail(4, mailboxId, lastMessageId, errorText);
				}
				else {
					errorText = owner.context.getString(R.string.account_setup_failed_ioerror);
					owner.syncListener.postStatusDetail(4, mailboxId, lastMessageId, errorText);
				}
			}
		}
		finally {
			if (owner.syncListener != null)
				owner.syncListener.postStatusError(4, mailboxId, lastMessageId);
		}
	}
}
