/*
 * When run, sends the fragment's current selectedItemId and full id list to the callbacks'
 * onItemSelected, and does nothing if no callbacks are attached.
 */
package com.zendato.email.activity;

final class NotifyCurrentSelectionRetryRunnable implements Runnable {
	final MailMessageQueryListFragment fragment;

	NotifyCurrentSelectionRetryRunnable(MailMessageQueryListFragment messageQueryListFragment) {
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
