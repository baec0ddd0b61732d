/*
 * For each message the fetch hands over, it fills the record's fields from the envelope using the
 * account id and folder id, then commits the record. No body content is stored at this step.
 */
package com.zendato.email.mail;

import com.zendato.email.FolderUtils;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MessageRecord;

/////////////////////////////////////////////////////////////////////////
// LoadMoreEnvelopeListener
/////////////////////////////////////////////////////////////////////////
/**
 * After the envelope fetch of a load-more: fills and stores the new row each message carries.
 */
final class LoadMoreEnvelopeListener implements FetchListener {

	private final Account account;
	private final long    folderId;

	final MessageOperator owner;
	LoadMoreEnvelopeListener(final MessageOperator _owner, final Account _account, final long _folderId) {
		this.owner = _owner;
		this.account  = _account;
		this.folderId = _folderId;
	}

	@Override
	public final void onMessageFetched(final RemoteMessage message) {
		try {
			MessageRecord record = message.getLocalRecord();
			// A message without a local row has nothing to fill.
			if (record == null)
				return;
			FolderUtils.copyMessageFields(record, message, account.mId, folderId);
			MessageOperator.commitContentAccess(owner, record);
		}
		catch (MailException e) {
			if (DebugLog.enabled) DebugLog.error("MessageOperator", "LoadMoreEnvelopeListener - Exception=[" + e.getMessage() + "]", e);
		}
	}
}
