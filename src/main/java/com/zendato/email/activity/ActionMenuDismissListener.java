/*
 * Clears the fragment's actionMenu reference when the action menu reports it was dismissed, so the
 * fragment no longer holds a closed menu.
 */
package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

final class ActionMenuDismissListener implements ActionCallback {
	final MailMessageQueryListFragment fragment;

	ActionMenuDismissListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void onDismiss() {
		fragment.actionMenu = null;
	}
}
