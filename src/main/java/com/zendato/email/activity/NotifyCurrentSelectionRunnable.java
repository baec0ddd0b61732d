/*
 * When run, reports the fragment's selectedItemId together with getItemIds() to the callbacks'
 * onItemSelected; with no callbacks attached it does nothing.
 */
package com.zendato.email.activity;

final class NotifyCurrentSelectionRunnable implements Runnable {
	final MailMessageQueryListFragment fragment;

	NotifyCurrentSelectionRunnable(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void run() {
		if (fragment.callbacks != null) {
			fragment.callbacks.onItemSelected(fragment, fragment.selectedItemId, fragment.getItemIds());
		}
	}
}
