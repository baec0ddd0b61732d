package com.zendato.email.activity;

/**
 * Posted after a message was moved with auto-advance on: tells the host that the shown message has
 * left its folder, so it can go on to the next one.
 */
final class MoveCompleteRunnable implements Runnable {

	final MailMessageViewFragment fragment;

	MoveCompleteRunnable(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.listener != null)
			fragment.listener.onDownload(fragment, fragment.messageId);
	}

}
