/*
 * Forwards a click to the account-list fragment's listener as an account selection with id -6.
 * When no listener is set, the click does nothing.
 */
package com.zendato.email.activity;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		if (fragment.listener != null) {
			fragment.listener.onAccountSelected(fragment, -6L);
		}
	}

    final MailFolderAccountListFragment fragment;

	ActionClickListener(MailFolderAccountListFragment fragment) {
		this.fragment = fragment;
	}
}
