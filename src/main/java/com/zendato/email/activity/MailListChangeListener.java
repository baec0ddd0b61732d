package com.zendato.email.activity;

import com.zendato.email.mailing.MessageStatusListener;

final class MailListChangeListener implements MessageStatusListener {
	
	final MailMessageListFragment fragment;
	
	MailListChangeListener(final MailMessageListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onComplete(final long accountId, final long mailboxId) {
		// Updates only while attached, not searching and ready. Scope 0 matches the mailbox
		// through isCurrentMailbox; scope 1 needs both account and mailbox ids to match. Other
		// scopes are ignored.
		if (this.fragment.isAdded() && !this.fragment.isSearchMode() && MailMessageListFragment.isReadyForUpdates(this.fragment)) {
			switch (this.fragment.listScope) {
				case 0:
					if (MailMessageListFragment.isCurrentMailbox(this.fragment, mailboxId)) {
						MailMessageListFragment.refreshMailbox(this.fragment);
					}
					break;
				
				case 1:
					if ((this.fragment.accountId == accountId) && (this.fragment.mailboxId == mailboxId)) {
						MailMessageListFragment.refreshMailbox(this.fragment);
					}
					break;
			}
		}
	}
	
	@Override
	public final void onProgress(final long accountId, final long mailboxId) {
		if (this.fragment.isAdded()) {
			if (this.fragment.refreshLayout.isRefreshing()) {
				final int syncStatus = this.fragment.syncState.getSyncStatus();
				// Here the spinner keeps running only while the sync status is 1.
				if (1 != syncStatus) {
					this.fragment.refreshLayout.setRefreshing(false);
				}
			}
			
			if (!this.fragment.isSearchMode() && MailMessageListFragment.isReadyForUpdates(this.fragment)) {
				// Reloading is skipped while more rows are loading, unless the list is already
				// scrolled to the end.
				if (!this.fragment.messageListView.isLoadingMore() || this.fragment.messageListView.isScrolledToEnd()) {
					switch (this.fragment.listScope) {
						case 0:
							MailMessageListFragment.reloadMessages(this.fragment);
							break;
						
						case 1:
							// In scope 1, progress for another account or mailbox is ignored.
							if ((this.fragment.accountId != accountId) || (this.fragment.mailboxId != mailboxId)) {
								return;
							}
							
							MailMessageListFragment.reloadMessages(this.fragment);
							break;
					}
				}
			}
		}
	}
	
	@Override
	public final void onProgressCounts(final long accountId, final long mailboxId, int unreadCount, int mailInfo) {
		if (this.fragment.isAdded()) {
			if (!this.fragment.isSearchMode() && MailMessageListFragment.isReadyForUpdates(this.fragment)) {
				switch (this.fragment.listScope) {
					case 0:
						if (MailMessageListFragment.isCurrentMailbox(this.fragment, mailboxId)) {
							MailMessageListFragment.refreshMailbox(this.fragment);
						}
						break;
					
					case 1:
						if ((this.fragment.accountId == accountId) && (this.fragment.mailboxId == mailboxId)) {
							MailMessageListFragment.refreshMailbox(this.fragment);
						}
						break;
				}
			}
		}
	}
	
	@Override
	public final void onStatus(final int type) {
		return;
	}
	
	@Override
	public final void onStatusDetail(final int syncStatus, final long accountId, final long mailboxId, final String message) {
		// Any status detail stops the refresh spinner. Status 4 also ends the load-more footer.
		if (this.fragment.isAdded()) {
			if (this.fragment.refreshLayout.isRefreshing()) {
				this.fragment.refreshLayout.setRefreshing(false);
			}
			
			if (4 == syncStatus) {
				this.fragment.messageListView.stopLoadingMore();
			}
			
			return;
		}
	}
}
