/*
 * Scroll listener for the fragment's list whose two callbacks do nothing, so attaching it adds no
 * scrolling behavior.
 */
package com.zendato.email.activity;

import android.widget.AbsListView;

final class EmptyScrollListener implements AbsListView.OnScrollListener {
	final MailMessageQueryListFragment fragment;

	EmptyScrollListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	/**
	 * Runs on every scroll update, but a change in the visible range has no effect here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//Do nothing       
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//Do nothing           
	}
}
