/*
 * One instance serves a whole fetch, which calls onMessageFetched once per message. Each call
 * commits the local record, then copies the fetched content into the provider with loaded flag 1,
 * then runs the sender spam check. The SpamSweeper is shared with the caller: it collects the
 * messages to notify and holds the progress counts that the listener reports. A message without a
 * local record is skipped entirely.
 */
package com.zendato.email.mail;

import android.content.ContentResolver;

import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;

/////////////////////////////////////////////////////////////////////////
// ImapBodyListener
/////////////////////////////////////////////////////////////////////////
/**
 * After the body fetch of an IMAP sync: stores each message's parts and attachments, moves mail
 * of blocked senders to the junk mailbox, queues unread news for notification and tells the sync
 * listener of the progress.
 */
class ImapBodyListener implements FetchListener {

	private final Account         account;
	private final MailboxRecord   folder;
	private final SpamSweeper     sweeper;
	private final ContentResolver resolver;
	private final long            junkFolderId;
	/**
	 * This is the bar for notification: a message whose timestamp is not after it is never queued.
	 */
	private final long            lastSyncTime;
	private final long            accountId;
	private final long            folderId;
	private final int             folderType;

	final MessageOperator owner;
	ImapBodyListener(final MessageOperator _owner, final Account _account, final MailboxRecord _folder,
					final SpamSweeper _sweeper, final ContentResolver _resolver, final long _junkFolderId,
					final long _lastSyncTime, final long _accountId, final long _folderId, final int _folderType) {
		this.owner        = _owner;
		this.account      = _account;
		this.folder       = _folder;
		this.sweeper      = _sweeper;
		this.resolver     = _resolver;
		this.junkFolderId = _junkFolderId;
		this.lastSyncTime = _lastSyncTime;
		this.accountId    = _accountId;
		this.folderId     = _folderId;
		this.folderType   = _folderType;
	}

	@Override
	public final void onMessageFetched(final RemoteMessage message) {
		MessageRecord record = message.getLocalRecord();
		if (record == null)
			return;
		MessageOperator.commitContentAccess(owner, record);
		MessageOperator.copyMessageToProviderAccess(owner, message, account, folder, 1);
		// When the sweeper takes the message as spam, it is neither queued for notification nor
		// reported as progress.
		if (sweeper.preventSenderSpam(resolver, junkFolderId, record, record.sender))
			return;
		// Only unseen messages newer than the last sync are queued. With lastSyncTime 1000, a
		// timestamp of 1200 is queued and a timestamp of 1000 is not.
		if (!message.isFlagSet(RemoteFlag.SEEN) && lastSyncTime < record.timestamp)
			sweeper.addPending(record.getId(), record.timestamp);
		if (owner.syncListener != null) {
			// While the sweeper has messages remaining, the counts come from advance() set against
			// maxCount. Once none remain, postComplete is sent instead.
			if (sweeper.hasRemaining())
				owner.syncListener.postStatusCounts(accountId, folderId, folderType, sweeper.advance(), sweeper.maxCount);
			else
				owner.syncListener.postComplete(accountId, folderId);
		}
	}
}
