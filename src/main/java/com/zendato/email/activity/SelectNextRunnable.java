package com.zendato.email.activity;

/**
 * Opens the message that takes the place of the removed one in MailMessageListFragment, through
 * the fragment's listener.
 */
final class SelectNextRunnable implements Runnable {
    final MailMessageListFragment fragment;

    SelectNextRunnable(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.listener != null) {
            fragment.listener.onMessageSelected(fragment.selectedMessageKey);
        }
    }
}
