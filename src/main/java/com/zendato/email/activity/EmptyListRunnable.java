package com.zendato.email.activity;

/**
 * Tells the host of MailMessageQueryListFragment that no message is selected any more, after
 * the last row left the list.
 */
final class EmptyListRunnable implements Runnable {
    final MailMessageQueryListFragment fragment;

    EmptyListRunnable(MailMessageQueryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.selectedItemId = -1L;
        if (fragment.callbacks != null) {
            fragment.callbacks.onItemSelected(fragment, -1L, fragment.getItemIds());
        }
    }
}
