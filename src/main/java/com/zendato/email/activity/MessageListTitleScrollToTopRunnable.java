/*
 * The title bar listener posts this to the fragment's handler. When run, it jumps the fragment's
 * list back to its first row.
 */
package com.zendato.email.activity;

final class MessageListTitleScrollToTopRunnable implements Runnable {
	
	final MessageListTitleBarClickListener clickListener;
	
	MessageListTitleScrollToTopRunnable(final MessageListTitleBarClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public final void run() {
		// Selecting position 0 jumps to the first row.
		this.clickListener.fragment.listView.setSelection(0);
	}
}
