package com.zendato.email.activity;

final class ScrollBottomRunnable2 implements Runnable {

	final MailMessageViewFragment fragment;

	ScrollBottomRunnable2(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.scrollView.fullScroll(130);
	}

}
