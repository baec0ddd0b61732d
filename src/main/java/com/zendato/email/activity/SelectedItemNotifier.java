/*
 * When run, passes the fragment's selectedItemId to listener.onMessageSelected, or does nothing if
 * no listener is set; the id is read at run time, not at construction.
 */
package com.zendato.email.activity;

final class SelectedItemNotifier implements Runnable {
    final MailMessageThreadListFragment fragment;

    SelectedItemNotifier(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.listener != null) {
            fragment.listener.onMessageSelected(fragment.selectedItemId);
        }
    }
}
