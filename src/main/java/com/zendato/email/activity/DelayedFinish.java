package com.zendato.email.activity;

/**
 * Closes the explorer a moment after back was pressed, keeping the folder it showed.
 */
final class DelayedFinish implements Runnable {

	final MailFileAttachExplore explore;

	DelayedFinish(MailFileAttachExplore explore) {
		this.explore = explore;
	}

	@Override
	public final void run() {
		explore.saveLastPathAndFinish();
	}
}
