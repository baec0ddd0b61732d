/*
 * Refreshes or reloads the message list fragment it holds in response to message status callbacks.
 * Every callback that acts first checks that the fragment is added. List updates also require no
 * active search and an empty selection. With accountType 0 a change counts when the fragment
 * contains the mailbox (onProgress reloads without that check). With accountType 1 both the
 * account and the mailbox must equal the current keys. The progress and status-detail callbacks
 * also stop the swipe-refresh spinner.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.MessageStatusListener;

final class MailListChangeListener implements MessageStatusListener {
	
	final MailMessageListFragment fragment;
	
	MailListChangeListener(final MailMessageListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onComplete(final long accountId, final long mailboxId) {
		if (this.fragment.isAdded() && !this.fragment.isSearching() && MailMessageListFragment.isSelectionEmpty(this.fragment)) {
			// Any accountType other than 0 or 1 does nothing here.
			switch (this.fragment.accountType) {
				case 0:
					if (MailMessageListFragment.containsMailbox(this.fragment, mailboxId)) {
						MailMessageListFragment.refreshList(this.fragment);
					}
					break;
				
				case 1:
					if ((this.fragment.currentAccountKey == accountId) && (this.fragment.currentMailboxKey == mailboxId)) {
						MailMessageListFragment.refreshList(this.fragment);
					}
					break;
			}
		}
	}
	
	@Override
	public final void onProgress(final long accountId, final long mailboxId) {
		if (this.fragment.isAdded()) {
			if (this.fragment.swipeRefresh.isRefreshing()) {
				final int syncStatus = this.fragment.controller.getSyncState();
				// The spinner keeps going only while getSyncState() returns 1.
				if (1 != syncStatus) {
					this.fragment.swipeRefresh.setRefreshing(false);
				}
			}
			
			if (!this.fragment.isSearching() && MailMessageListFragment.isSelectionEmpty(this.fragment)) {
				// While the list view is loading more rows, reloading waits until it is scrolled
				// to the end.
				if (!this.fragment.listView.isLoadingMore() || this.fragment.listView.isScrolledToEnd()) {
					switch (this.fragment.accountType) {
						case 0:
							// Unlike onComplete, accountType 0 reloads on progress for any
							// mailbox, without checking containsMailbox.
							MailMessageListFragment.reloadList(this.fragment);
							break;
						
						case 1:
							if ((this.fragment.currentAccountKey != accountId) || (this.fragment.currentMailboxKey != mailboxId)) {
								return;
							}
							
							MailMessageListFragment.reloadList(this.fragment);
							break;
					}
				}
			}
		}
	}
	
	@Override
	public final void onProgressCounts(final long accountId, final long mailboxId, int unreadCount, int mailInfo) {
		if (this.fragment.isAdded()) {
			if (!this.fragment.isSearching() && MailMessageListFragment.isSelectionEmpty(this.fragment)) {
				switch (this.fragment.accountType) {
					case 0:
						if (MailMessageListFragment.containsMailbox(this.fragment, mailboxId)) {
							MailMessageListFragment.refreshList(this.fragment);
						}
						break;
					
					case 1:
						if ((this.fragment.currentAccountKey == accountId) && (this.fragment.currentMailboxKey == mailboxId)) {
							MailMessageListFragment.refreshList(this.fragment);
						}
						break;
				}
			}
		}
	}
	
	@Override
	public final void onStatus(final int type) {
		// Status type changes are ignored.
		return;
	}
	
	@Override
	public final void onStatusDetail(final int syncStatus, final long accountId, final long mailboxId, final String message) {
		if (this.fragment.isAdded()) {
			if (this.fragment.swipeRefresh.isRefreshing()) {
				this.fragment.swipeRefresh.setRefreshing(false);
			}
			
			// syncStatus 4 also ends the list view's load-more state. The spinner is stopped for
			// every status.
			if (4 == syncStatus) {
				this.fragment.listView.stopLoadingMore();
			}
			
			return;
		}
	}
}
