package com.zendato.email.mail;

import com.zendato.email.mailing.TransferListener;

/////////////////////////////////////////////////////////////////////////
// PollSyncMailboxTask
/////////////////////////////////////////////////////////////////////////
/**
 * Syncs one mailbox for the poller, pending local changes first, and tells the poller when it is done. The sync listener sees the start, any error text and the end.
 */
final class PollSyncMailboxTask extends SyncMailboxTask {

	private final TransferListener listener;

	PollSyncMailboxTask(final MessageOperator _owner, final long priority, final long _accountId, final long _folderId, final TransferListener _listener) {
		super(_owner, 2, priority, _accountId, _folderId);

		this.listener  = _listener;
	}

	@Override
	void onEnd() {
		if (listener != null)
			listener.onDone(accountId, folderId);
	}
}
