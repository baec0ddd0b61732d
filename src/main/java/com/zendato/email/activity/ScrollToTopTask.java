package com.zendato.email.activity;

final class ScrollToTopTask implements Runnable {

    final TitleBarClickListener4 clickListener;

    ScrollToTopTask(final TitleBarClickListener4 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        // Position 0 is the first row of the list.
        clickListener.fragment.listView.setSelection(0);
    }
}
