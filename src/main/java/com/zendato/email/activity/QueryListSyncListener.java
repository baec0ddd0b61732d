/*
 * Listens to mailbox sync status and reloads the message list on each progress report while the
 * fragment is attached. Status, detail, count and completion reports are ignored.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.MessageStatusListener;

final class QueryListSyncListener implements MessageStatusListener {
	final MailMessageQueryListFragment fragment;

	QueryListSyncListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void onProgress(long accountId, long folderId) {
		// The isAdded check keeps a fragment that is not attached to an activity from starting a
		// reload.
		if (fragment.isAdded()) {
			final ReloadMessageTask task = new ReloadMessageTask(fragment, fragment.taskExecutor);
			task.startSerial();
		}
	}

	@Override
	public void onStatusDetail(int status, long accountId, long folderId, String message) {
		// Do nothing
	}

	@Override
	public void onStatus(int err) {
		// Do nothing
	}

	@Override
	public void onProgressCounts(long accountId, long folderId, int index, int size) {
		// Do nothing
	}

	@Override
	public void onComplete(long accountId, long folderId) {
		// Do nothing
	}
}
