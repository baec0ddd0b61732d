/*
 * Scrolls the fragment's list to its last item when run, reading the count from the list's adapter
 * at that moment.
 */
package com.zendato.email.activity;

final class ScrollToBottomTask implements Runnable {

    final QueryListTitleBarClickListener clickListener;

    ScrollToBottomTask(final QueryListTitleBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        final int itemCount = clickListener.fragment.listView.getAdapter().getCount();
        final int selItem = itemCount - 1;
        // With a single item selItem is 0 and no selection is made; an empty list gives -1 and is
        // skipped as well.
        if (selItem > 0) {
            clickListener.fragment.listView.setSelection(selItem);
        }
    }
}
