package com.zendato.email.activity;

final class ScrollToTopRunnable4 implements Runnable {
	
	final TitleBarClickListener3 clickListener;
	
	ScrollToTopRunnable4(final TitleBarClickListener3 clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public final void run() {
		// Selecting position 0 jumps to the first row.
		this.clickListener.fragment.listView.setSelection(0);
	}
}
