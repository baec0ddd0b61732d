package com.zendato.email.activity;

import android.database.Cursor;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

/**
 * Reads the message list fragment's list cursor in the background and hands it to the adapter.
 * With updateCounts, the footer's remaining-message counter is refreshed as well.
 */
final class ListLoadTask extends BackgroundTask {
	final MailMessageListFragment fragment;
	private final boolean updateCounts;

	ListLoadTask(MailMessageListFragment fragment, TaskExecutor executor, boolean updateCounts) {
		super(executor);
		this.fragment = fragment;
		this.updateCounts = updateCounts;
	}

	@Override
	protected final Object runInBackground() {
		return fragment.getListMessageCursor();
	}

	@Override
	protected final void onResult(Object result) {
		Cursor cursor = (Cursor) result;
		// A search in progress keeps its own cursor.
		if(cursor == null || fragment.messageAdapter == null || fragment.isSearching()) {
			if(cursor != null) {
				cursor.close();
			}
			return;
		}
		fragment.messageAdapter.updateCursor(cursor);
		if(fragment.swipeRefresh.isRefreshing()) {
			fragment.swipeRefresh.setRefreshing(false);
		}
		if(updateCounts) {
			fragment.updateFooterCount(fragment.currentMailboxKey);
		}
	}
}
