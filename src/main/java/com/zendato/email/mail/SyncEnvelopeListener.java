/*
 * For each message a sync's envelope fetch reports, looks up the local row with the same uid in
 * the map built before the fetch, reloads that record or starts a new one, copies the envelope
 * fields into it under the account and folder, commits it through the owner and attaches it to the
 * message. A body listener can then store the body against a row that already exists.
 */
package com.zendato.email.mail;

import com.zendato.email.FolderUtils;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MessageRecord;

import java.util.HashMap;

/////////////////////////////////////////////////////////////////////////
// SyncEnvelopeListener
/////////////////////////////////////////////////////////////////////////
/**
 * After the envelope fetch of a sync: stores each new message (or refreshes the stored one) so its body can follow, and hands the row to the message.
 */
final class SyncEnvelopeListener implements FetchListener {

	private final HashMap<String, MessageRow> localMessageMap;
	private final Account                     account;
	private final long                        folderId;
	private final boolean                     isPop3;
	private final long                        lastSyncTime;
	private final SpamSweeper                 sweeper;

	final MessageOperator owner;
	SyncEnvelopeListener(final MessageOperator _owner, final HashMap<String, MessageRow> _localMessageMap, final Account _account, final long _folderId,
				final boolean _isPop3, final long _lastSyncTime, final SpamSweeper _sweeper) {
		this.owner = _owner;
		this.localMessageMap = _localMessageMap;
		this.account         = _account;
		this.folderId        = _folderId;
		this.isPop3          = _isPop3;
		this.lastSyncTime    = _lastSyncTime;
		this.sweeper         = _sweeper;
	}

	@Override
	public final void onMessageFetched(final RemoteMessage message) {
		try {
			MessageRow row = localMessageMap.get(message.getUid());
			MessageRecord record = row == null ? new MessageRecord() : MessageRecord.restore(row.mId);
			// The row may have been deleted after the map was built; then the message is skipped
			// and keeps no record.
			if (record == null)
				return;
			FolderUtils.copyMessageFields(record, message, account.mId, folderId);
			MessageOperator.commitContentAccess(owner, record);
			message.setLocalRecord(record);
		}
		catch (MailException e) {
			// Only MailException is caught, leaving the message without a record; other exceptions
			// leave this method.
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "SyncEnvelopeListener - Exception=[" + e.getMessage() + "]", e);
		}
	}
}
