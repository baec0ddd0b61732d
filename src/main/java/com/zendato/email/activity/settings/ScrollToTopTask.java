/*
 * A Runnable posted to the settings list that selects row 0, scrolling the list to the top.
 */
package com.zendato.email.activity.settings;

/**
 * 
 * 타이틀 클릭시 상단으로 스크롤
 * 
 */

final class ScrollToTopTask implements Runnable {

	final TitleBarClickListener parent;

	ScrollToTopTask(TitleBarClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.fragment.listView.setSelection(0);
	}
}
