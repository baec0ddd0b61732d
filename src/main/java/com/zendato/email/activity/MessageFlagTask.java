/*
 * Sets or clears a message's favorite flag in the background, then broadcasts the change when the
 * task completes.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.MailingController;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

/**
 * The same flag goes to setMessageFavorite in the background and to notifyFavoriteChanged on
 * completion.
 */
final class MessageFlagTask extends BackgroundTask {

	private long messageId;
	/**
	 * Holds the favorite flag passed to both setMessageFavorite and notifyFavoriteChanged.
	 */
	private boolean read;
	final MailMessageViewFragment fragment;

	public MessageFlagTask(MailMessageViewFragment mailMessageViewFragment, TaskExecutor taskExecutor, long l, boolean flag) {
		super(taskExecutor);
		// These defaults are overwritten by the constructor arguments a few lines below.
		messageId = -1L;
		read = false;
		fragment = mailMessageViewFragment;
		messageId = l;
		read = flag;
	}

	@Override
	protected final Object doInBackground() {
		fragment.mailingController.setMessageFavorite(messageId, read);
		return null;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// Runs after doInBackground, which always returns null, so the broadcast carries the
		// requested flag, not a value read back from storage.
		MailingController.notifyFavoriteChanged(messageId, read);
	}
}
