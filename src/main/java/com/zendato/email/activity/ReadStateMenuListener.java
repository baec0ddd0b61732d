/*
 * Handles the read/unread menu for the current selection. It first tells the callbacks to switch
 * to mode 4 with show false, then asks the handler to mark the selection read or unread.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

final class ReadStateMenuListener implements MenuActionListener {
	final MailMessageQueryListFragment fragment;

	ReadStateMenuListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void onMenuItemSelected(ActionItem action) {
		if (fragment.callbacks != null) {
			fragment.callbacks.onModeChanged(4, false);
		}

		// Action ids here are string resource ids; any other id only triggers the mode change
		// above.
		switch (action.id) {
		case R.string.read_btn_action:
			fragment.handler.requestSetRead(true);
			break;
		case R.string.unread_btn_action:
			fragment.handler.requestSetRead(false);
			break;
		}
	}
}
