package com.zendato.email.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pulling MailFolderListFragment's list down asks the server for the account's folder list.
 */
final class FolderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final MailFolderListFragment fragment;

	FolderRefreshListener(MailFolderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		fragment.refreshing = true;
		fragment.listener.updateMailboxList(fragment.account, 0L);
	}
}
