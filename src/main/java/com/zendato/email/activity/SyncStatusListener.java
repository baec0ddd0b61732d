/*
 * Watches sync reports for the account-list fragment. Each progress report recounts folders and
 * clears the refresh spinner once the store's sync state is no longer 1. A status detail report
 * clears the spinner unconditionally. Status, count and completion reports are ignored.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.MessageStatusListener;

final class SyncStatusListener implements MessageStatusListener {
	@Override
	public final void onStatus(int status) {
	}

	@Override
	public final void onProgress(long startId, long endId) {
		// While the sync state is 1 the spinner keeps running, even though the folders are still
		// recounted.
		if (fragment.refreshLayout.isRefreshing()
				&& fragment.mailStore.getSyncState() != 1) {
			fragment.refreshLayout.setRefreshing(false);
		}
		new FolderCountTask(fragment, fragment.stateHelper).start(new Void[0]);
	}

	@Override
	public final void onProgressCounts(long startId, long endId, int total,
			int count) {
	}

	@Override
	public final void onComplete(long startId, long endId) {
	}

	@Override
	public final void onStatusDetail(int status, long startId, long endId,
			String error) {
		if (fragment.refreshLayout.isRefreshing()) {
			fragment.refreshLayout.setRefreshing(false);
		}
	}

	final MailFolderAccountListFragment fragment;

	SyncStatusListener(MailFolderAccountListFragment fragment) {
		this.fragment = fragment;
	}
}
