package com.zendato.email.activity;

/**
 * Tells the listener of MailMessageListFragment that no message is open any more, after the last
 * one left the list.
 */
final class ClearMessageRunnable implements Runnable {
    final MailMessageListFragment fragment;

    ClearMessageRunnable(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.selectedMessageKey = -1L;
        if (fragment.listener != null) {
            fragment.listener.onMessageSelected(-1L);
        }
    }
}
