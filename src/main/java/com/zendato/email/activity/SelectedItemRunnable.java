/*
 * When run, reports the fragment's selectedItemId to its listener, or does nothing if the listener
 * is null; the id is the one current at run time.
 */
package com.zendato.email.activity;

final class SelectedItemRunnable implements Runnable {
    final MailMessageThreadListFragment fragment;

    SelectedItemRunnable(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.listener != null) {
            fragment.listener.onMessageSelected(fragment.selectedItemId);
        }
    }
}
