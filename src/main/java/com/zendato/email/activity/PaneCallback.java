package com.zendato.email.activity;

/**
 * Lets the message list drive the action bar of the pane that hosts it.
 */
public interface PaneCallback {
	void setActionEnabled(int actionId, boolean enabled);

	void updateActionBar(boolean selectionMode, boolean actionEnabled, boolean animate, int selectedCount);
}
