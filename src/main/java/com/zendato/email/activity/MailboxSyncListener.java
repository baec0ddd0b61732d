/*
 * Mailbox sync listener that acts only when the fragment's listMode is 2. Both outcomes stop the
 * swipe-refresh spinner unless the controller's sync state is 8, and only success refreshes the
 * list.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.ResultListener;

final class MailboxSyncListener implements ResultListener {
	
	final MailMessageListFragment fragment;
	
	MailboxSyncListener(final MailMessageListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onFailure(long accountId, long mailboxId, String errorMsg) {
		// A failure leaves the list contents as they were.
		if ((2 == this.fragment.listMode) && this.fragment.swipeRefresh.isRefreshing()) {
			final int syncStatus = this.fragment.controller.getSyncState();
			if (8 != syncStatus) {
				this.fragment.swipeRefresh.setRefreshing(false);
			}
		}
	}
	
	@Override
	public final void onSuccess(long accountId, long mailboxId) {
		if (2 == this.fragment.listMode) {
			if (this.fragment.swipeRefresh.isRefreshing()) {
				final int syncStatus = this.fragment.controller.getSyncState();
				if (8 != syncStatus) {
					this.fragment.swipeRefresh.setRefreshing(false);
				}
			}
			
			MailMessageListFragment.refreshList(this.fragment);
		}
	}
}
