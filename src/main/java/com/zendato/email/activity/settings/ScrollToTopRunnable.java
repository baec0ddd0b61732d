/*
 * Selects the first row of the download folder list, posted by DownloadPathClickListener.
 */
package com.zendato.email.activity.settings;

final class ScrollToTopRunnable implements Runnable {

	final DownloadPathClickListener owner;

	ScrollToTopRunnable(DownloadPathClickListener click) {
		owner = click;
	}

	@Override
	public final void run() {
		owner.fragment.listView.setSelection(0);
	}
}
