package com.zendato.email.activity;

/**
 * Tells the host of MailMessageQueryListFragment which message is selected once the removed one
 * has left the list.
 */
final class NextSelectionRunnable implements Runnable {
    final MailMessageQueryListFragment fragment;

    NextSelectionRunnable(MailMessageQueryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.callbacks != null) {
            fragment.callbacks.onItemSelected(fragment, fragment.selectedItemId, fragment.getItemIds());
        }
    }
}
