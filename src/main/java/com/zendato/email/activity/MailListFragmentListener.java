/*
 * Send listener for the message list; only onFinish acts. When the fragment is still added and
 * listMode is not 2, it reruns the current search with a new LoadSearchMessagesTask if searching,
 * and otherwise refreshes the list.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.SendListener;

final class MailListFragmentListener implements SendListener {
	
	final MailMessageListFragment fragment;
	
	MailListFragmentListener(final MailMessageListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onError(long accountId, String errorMsg) {
		
	}
	
	@Override
	public final void onFinish(long accountId) {
		if (this.fragment.isAdded()) {
			if (2 != this.fragment.listMode) {
				if (this.fragment.isSearching()) {
					final LoadSearchMessagesTask searchTask = new LoadSearchMessagesTask(this.fragment, this.fragment.listTasks);
					searchTask.start(new Void[] {});
				} else {
					MailMessageListFragment.refreshList(this.fragment);
				}
			}
		}
	}
	
	@Override
	public final void onStart(long accountId) {
		
	}
}
