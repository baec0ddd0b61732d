/*
 * Scrolls the fragment's list to its last row. count is the last index, so with one row or none (0
 * or -1) nothing is selected.
 */
package com.zendato.email.activity;

final class MessageListTitleScrollToBottomRunnable implements Runnable {
	
	final MessageListTitleBarClickListener clickListener;
	
	MessageListTitleScrollToBottomRunnable(final MessageListTitleBarClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public final void run() {
		final int count = this.clickListener.fragment.listView.getAdapter().getCount() - 1;
		if (count > 0) {
			this.clickListener.fragment.listView.setSelection(count);
		}
	}
}
