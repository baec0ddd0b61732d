/*
 * For each fetched message, it commits the local record and stores the downloaded message through
 * the owner. It then uses the timestamp that the store step returns to decide on notification.
 * Unlike the IMAP path there is no SEEN check, so every message newer than the last sync is
 * queued. The SpamSweeper shared with the caller collects those messages. A message without a
 * local record, or one the sweeper takes as spam, gets no postComplete.
 */
package com.zendato.email.mail;

import android.content.ContentResolver;

import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;

/////////////////////////////////////////////////////////////////////////
// Pop3BodyListener
/////////////////////////////////////////////////////////////////////////
/**
 * After the body fetch of a POP3 sync: stores each message, moves mail of blocked senders to the
 * junk mailbox, queues news for notification and tells the sync listener.
 */
final class Pop3BodyListener implements FetchListener {

	private final Account         account;
	private final MailboxRecord   folder;
	private final SpamSweeper     sweeper;
	private final ContentResolver resolver;
	private final long            junkFolderId;
	private final long            lastSyncTime;
	private final long            accountId;
	private final long            folderId;

	final MessageOperator owner;
	Pop3BodyListener(final MessageOperator _owner, final Account _account, final MailboxRecord _folder,
				final SpamSweeper _sweeper, final ContentResolver _resolver, final long _junkFolderId,
				final long _lastSyncTime, final long _accountId, final long _folderId) {
		this.owner        = _owner;
		this.account      = _account;
		this.folder       = _folder;
		this.sweeper      = _sweeper;
		this.resolver     = _resolver;
		this.junkFolderId = _junkFolderId;
		this.lastSyncTime = _lastSyncTime;
		this.accountId    = _accountId;
		this.folderId     = _folderId;
	}

	@Override
	public final void onMessageFetched(final RemoteMessage message) {
		MessageRecord record = message.getLocalRecord();
		if (record == null)
			return;
		MessageOperator.commitContentAccess(owner, record);
		// The timestamp comes from the store step rather than from the record, so this call must
		// run before the check below.
		long timestamp = MessageOperator.storeDownloadedMessageAccess(owner, message, account, folder, record);
		if (sweeper.preventSenderSpam(resolver, junkFolderId, record, record.sender))
			return;
		// With lastSyncTime 1000, a timestamp of 1000 is not queued and 1001 is.
		if (lastSyncTime < timestamp)
			sweeper.addPending(record.getId(), timestamp);
		// A completion is posted after each stored message; no progress counts are sent on this
		// path.
		if (owner.syncListener != null)
			owner.syncListener.postComplete(accountId, folderId);
	}
}
