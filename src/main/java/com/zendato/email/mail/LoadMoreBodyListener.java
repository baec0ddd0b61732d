package com.zendato.email.mail;

import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////
// LoadMoreBodyListener
/////////////////////////////////////////////////////////////////////////
/**
 * After the body fetch of an IMAP load-more: stores each older message; a message newer than the
 * last sync is left to the full sync that follows, by its uid in toBeForward.
 */
class LoadMoreBodyListener implements FetchListener {

	private final long              lastSyncTime;
	private final ArrayList<String> toBeForward;
	private final Account           account;
	private final MailboxRecord     folder;
	private final long              accountId;
	private final long              folderId;

	final MessageOperator owner;
	LoadMoreBodyListener(final MessageOperator _owner, final long _lastSyncTime, final ArrayList<String> _toBeForward,
						final Account _account, final MailboxRecord _folder, final long _accountId, final long _folderId) {
		this.owner        = _owner;
		this.lastSyncTime = _lastSyncTime;
		this.toBeForward  = _toBeForward;
		this.account      = _account;
		this.folder       = _folder;
		this.accountId    = _accountId;
		this.folderId     = _folderId;
	}

	/**
	 * The flagLoaded the stored messages get: 1, the whole body.
	 */
	int loadedFlag() {
		return 1;
	}

	@Override
	public final void onMessageFetched(final RemoteMessage message) {
		if (lastSyncTime < MessageOperator.getMessageTimeStamp(message)) {
			toBeForward.add(message.getUid());
			return;
		}
		if (message.getLocalRecord() == null)
			return;
		MessageOperator.commitContentAccess(owner, message.getLocalRecord());
		MessageOperator.copyMessageToProviderAccess(owner, message, account, folder, loadedFlag());
		if (owner.syncListener != null)
			owner.syncListener.postComplete(accountId, folderId);
	}
}
