/*
 * When run, tells the callbacks that no message is selected by passing id -1 and a one-element
 * array holding -1; it does nothing if no callbacks are attached.
 */
package com.zendato.email.activity;

final class SelectionResetRunnable implements Runnable {
	final MailMessageQueryListFragment fragment;

	SelectionResetRunnable(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void run() {
		if (fragment.callbacks != null) {
			long[] selectedIds = {-1};
			fragment.callbacks.onItemSelected(fragment, -1, selectedIds);
		}
	}
}
