/*
 * Posted task that scrolls the fragment's scroll view back to its top.
 */
package com.zendato.email.activity;

import android.view.View;

final class ScrollTopRunnable implements Runnable {

	final MailMessageViewFragment fragment;

	ScrollTopRunnable(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.scrollView.fullScroll(View.FOCUS_UP);
	}

}
