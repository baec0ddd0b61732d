/*
 * Posted task that asks the fragment's listener to refresh, doing nothing when no listener is set.
 */
package com.zendato.email.activity;

final class RefreshRunnable implements Runnable {

	final MailMessageViewFragment fragment;

	RefreshRunnable(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if(fragment.listener != null)
			fragment.listener.onRefresh();
	}

}
