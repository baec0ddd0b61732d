/*
 * Selects the last row of the download folder list. With one row the index is 0 and nothing is
 * selected; with no rows it is -1.
 */
package com.zendato.email.activity.settings;

final class ScrollToBottomRunnable implements Runnable {

	final DownloadPathClickListener owner;

	ScrollToBottomRunnable(DownloadPathClickListener click) {
		owner = click;
	}

	@Override
	public final void run() {
		int scrollTo = owner.fragment.listView.getAdapter().getCount() - 1;
		if( scrollTo > 0 ) {
			owner.fragment.listView.setSelection(scrollTo); 
		}
	}
}
