package com.zendato.email.activity;

final class ReloadRunnable2 implements Runnable {

	final MailMessageViewFragment fragment;

	ReloadRunnable2(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.reloadMessage();
	}

}
