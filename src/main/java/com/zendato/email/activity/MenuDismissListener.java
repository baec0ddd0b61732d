/*
 * Clears the fragment's actionMenu when the long-press message menu is dismissed, reaching the
 * fragment through the long-click listener that opened the menu.
 */
package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

final class MenuDismissListener implements ActionCallback {
	final MessageMenuLongClickListener parent;

	MenuDismissListener(MessageMenuLongClickListener messageMenuLongClickListener) {
		// Assign the value as the package-scoped variable
		this.parent = messageMenuLongClickListener;
	}

	@Override
	public void onDismiss() {
		parent.fragment.actionMenu = null;
	}
}
