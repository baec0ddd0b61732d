package com.zendato.email.view;

/**
 * Told which entry of an ActionMenu was chosen. Implementers override the one name they use.
 */
public interface MenuActionListener {

	default void onActionSelected(ActionItem item) {
		onMenuItemSelected(item);
	}

	default void onMenuItemSelected(ActionItem item) {
		onMenuAction(item);
	}

	default void onMenuAction(ActionItem item) {
	}
}
