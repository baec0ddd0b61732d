/*
 * When run, starts a LoadMessagesTask on the fragment's task executor, but only while callbacks
 * are attached; a fragment with no host listener skips the load.
 */
package com.zendato.email.activity;

final class StartLoaderRunnable implements Runnable {
	final MailMessageQueryListFragment fragment;

	StartLoaderRunnable(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void run() {
		if (fragment.callbacks != null) {
			LoadMessagesTask loadMessages = new LoadMessagesTask(fragment, fragment.taskExecutor);
			loadMessages.execute();
		}
	}
}
