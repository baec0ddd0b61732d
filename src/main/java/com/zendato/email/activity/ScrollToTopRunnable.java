/*
 * Scrolls the owner's drag list to its first position; ToolbarClickListener posts it to the list
 * view's queue.
 */
package com.zendato.email.activity;

final class ScrollToTopRunnable implements Runnable {
	@Override
	public final void run() {
		owner.fragment.dragListView.setSelection(0);
	}

    final ToolbarClickListener owner;

	ScrollToTopRunnable(ToolbarClickListener toolbarClickListener) {
		owner = toolbarClickListener;
	}
}
