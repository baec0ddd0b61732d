/*
 * Scrolls the owner's drag list to its last adapter entry. With one entry or none, the index is 0
 * or less and nothing happens.
 */
package com.zendato.email.activity;

final class ScrollToBottomRunnable implements Runnable {
	@Override
	public final void run() {
		int i = owner.fragment.dragListView.getAdapter().getCount() - 1;
		if (i > 0) {
			owner.fragment.dragListView.setSelection(i);
		}
	}

    final ToolbarClickListener owner;

	ScrollToBottomRunnable(ToolbarClickListener toolbarClickListener) {
		owner = toolbarClickListener;
	}
}
