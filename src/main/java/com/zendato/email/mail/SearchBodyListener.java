package com.zendato.email.mail;

import com.zendato.email.provider.MessageRecord;

/////////////////////////////////////////////////////////////////////////
// SearchBodyListener
/////////////////////////////////////////////////////////////////////////
/**
 * After the structure and cut-down body fetch of a server search: stores each hit, with its
 * text, in the search mailbox.
 */
final class SearchBodyListener implements FetchListener {

	private final long folderId;

	final MessageOperator owner;
	SearchBodyListener(final MessageOperator _owner, final long _folderId) {
		this.owner    = _owner;
		this.folderId = _folderId;
	}

	@Override
	public final void onMessageFetched(final RemoteMessage message) {
		MessageRecord record = message.getLocalRecord();
		if (record == null)
			return;
		record.mailboxKey = folderId;
		owner.storeDownloadedMessage(message, record, 2);
	}
}
