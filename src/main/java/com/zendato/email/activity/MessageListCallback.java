/*
 * Calls the list fragment makes to its host for list changes, mode changes, opened messages and
 * edit-mode selection updates.
 */
package com.zendato.email.activity;

public interface MessageListCallback {
	void onListChanged();
	void onModeChanged(int mode, boolean show);
	void onItemSelected(MailMessageQueryListFragment fragment, long messageId, long[] messageIds);
	void onSelectionChanged(boolean changedMode, boolean hasSelection, int nSelected);
}
