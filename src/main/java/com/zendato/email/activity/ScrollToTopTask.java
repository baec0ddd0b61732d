/*
 * Scrolls the fragment's list back to its first item when run, through the listener's fragment.
 */
package com.zendato.email.activity;

final class ScrollToTopTask implements Runnable {

    final QueryListTitleBarClickListener clickListener;

    ScrollToTopTask(final QueryListTitleBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        clickListener.fragment.listView.setSelection(0);
    }
}
