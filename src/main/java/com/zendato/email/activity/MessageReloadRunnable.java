/*
 * When run, this has the message view fragment reload its message.
 */
package com.zendato.email.activity;

final class MessageReloadRunnable implements Runnable {

	final MailMessageViewFragment fragment;

	MessageReloadRunnable(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.reloadMessage();
	}

}
