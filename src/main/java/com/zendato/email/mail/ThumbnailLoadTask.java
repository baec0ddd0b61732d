/*
 * Acts as the FetchListener for each message fetched from the server. For a message that already
 * has a local record, it commits content access for that record through the owning MessageOperator
 * and copies the message into the provider under the account and folder fixed at construction. It
 * then posts completion to the sync listener when one is set.
 */
package com.zendato.email.mail;

import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;

/////////////////////////////////////////////////////////////////////////
// ThumbnailLoadTask
/////////////////////////////////////////////////////////////////////////
/**
 * After the body fetch of a drafts sync: stores each message as read and tells the sync
 * listener.
 */
final class ThumbnailLoadTask implements FetchListener {

	private final Account       account;
	private final MailboxRecord folder;
	private final long          accountId;
	private final long          folderId;

	final MessageOperator owner;
	ThumbnailLoadTask(final MessageOperator _owner, final Account _account, final MailboxRecord _folder,
					final long _accountId, final long _folderId) {
		this.owner     = _owner;
		this.account   = _account;
		this.folder    = _folder;
		this.accountId = _accountId;
		this.folderId  = _folderId;
	}

	@Override
	public final void onMessageFetched(final RemoteMessage message) {
		MessageRecord record = message.getLocalRecord();
		// A fetched message without a local record is skipped. That means no provider copy and no
		// completion notice for it.
		if (record == null)
			return;
		MessageOperator.commitContentAccess(owner, record);
		MessageOperator.copyMessageToProviderSyncAccess(owner, message, account, folder);
		// Completion is posted once per fetched message, not once per fetch.
		if (owner.syncListener != null)
			owner.syncListener.postComplete(accountId, folderId);
	}
}
