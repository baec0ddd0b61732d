package com.zendato.email.activity;

/**
 * The first load of MailMessageListFragment: the messages and the status of its mailbox.
 */
final class InitialLoadRunnable implements Runnable {
    final MailMessageListFragment fragment;

    InitialLoadRunnable(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MailMessageListFragment.reloadAll(fragment);
    }
}
