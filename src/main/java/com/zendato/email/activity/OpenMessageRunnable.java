/*
 * Starts loading one message into the view after dropping whatever the view had pending.
 */
package com.zendato.email.activity;

/**
 * Opens the given message in MailMessageView.
 */
final class OpenMessageRunnable implements Runnable {
	final MailMessageView view;
	private final long messageId;

	OpenMessageRunnable(MailMessageView view, long messageId) {
		this.view = view;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		view.clearPending();
		// Stored on the view before it runs, so it is the view's current load task.
		view.loadTask = new MessageLoadTask(view, messageId, true);
		view.loadTask.execute();
	}
}
