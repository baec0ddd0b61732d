/*
 * When run, this scrolls the fragment's scroll view fully to its bottom. 130 is View.FOCUS_DOWN.
 */
package com.zendato.email.activity;

final class MessageViewScrollBottomRunnable implements Runnable {

	final MailMessageViewFragment fragment;

	MessageViewScrollBottomRunnable(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.scrollView.fullScroll(130);
	}

}
