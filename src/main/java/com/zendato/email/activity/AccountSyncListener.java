package com.zendato.email.activity;

import com.zendato.email.mailing.StatusListener;

/**
 * The server's folder list for MailFolderListFragment's account: while it is read the list shows
 * as refreshing, and once it changed the folders are read again.
 */
final class AccountSyncListener implements StatusListener {
	final MailFolderListFragment fragment;

	AccountSyncListener(MailFolderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onStatusText(int code, long accountId, String statusText) {
		if (accountId == fragment.folderListId && fragment.swipeRefreshLayout != null) {
			fragment.refreshing = false;
			fragment.swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public final void onStatusFlag(int code, long accountId, boolean isVisible) {
		if (accountId == fragment.folderListId && fragment.swipeRefreshLayout != null) {
			fragment.refreshing = isVisible;
			fragment.swipeRefreshLayout.setRefreshing(isVisible && !fragment.editing);
		}
	}

	@Override
	public final void onStatusChanged(long accountId) {
		if (accountId != fragment.folderListId) {
			return;
		}
		if (fragment.syncTask != null) {
			fragment.syncTask.cancel(false);
		}
		fragment.syncTask = new LoadFolderTask(fragment, fragment.folderListId, false);
		fragment.syncTask.execute();
	}
}
