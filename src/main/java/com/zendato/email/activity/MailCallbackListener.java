/*
 * Reacts to send events, and only a finished send does any work. It starts a serial reload of the
 * message list and a body-text load for the fragment's account and mailbox, both on the fragment's
 * task executor. Start and error events are ignored.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.SendListener;

final class MailCallbackListener implements SendListener {
	final MailMessageQueryListFragment fragment;

	MailCallbackListener(MailMessageQueryListFragment messageQueryListFragment) {
		// Assign the value as the package-scoped variable
		this.fragment = messageQueryListFragment;
	}

	@Override
	public void onStart(long messageId) {
		// Do nothing
	}

	@Override
	public void onFinish(long messageId) {
		final ReloadMessageTask task = new ReloadMessageTask(fragment, fragment.taskExecutor);
		task.startSerial();

		// Uses the fragment's accountKey and mailboxKey as they are when the send finishes.
		final LoadBodyTextTask body = new LoadBodyTextTask(fragment, fragment.taskExecutor, fragment.accountKey, fragment.mailboxKey);
		body.execute();
	}

	@Override
	public void onError(long messageId, String reason) {
		// Do nothing
	}
}
