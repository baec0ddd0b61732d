/*
 * A Runnable posted to the settings list that selects the last row, scrolling the list to the
 * bottom.
 */
package com.zendato.email.activity.settings;

/**
 * 
 * 타이틀 클릭시 하단으로 스크롤
 * 
 */
final class ScrollToBottomTask implements Runnable {

	final TitleBarClickListener parent;

	ScrollToBottomTask(TitleBarClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		int i = (parent.fragment.listView.getAdapter().getCount() - 1);
		// Nothing happens when the list has zero or one rows, because the index is then 0 or less.
		if (i > 0) {
			parent.fragment.listView.setSelection(i);
		}
	}
}
