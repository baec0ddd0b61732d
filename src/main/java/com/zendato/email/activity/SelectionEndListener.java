package com.zendato.email.activity;

/**
 * Takes MailMessageListFragment out of selection mode and drops the selection when it ends.
 */
final class SelectionEndListener implements Runnable {
    final MailMessageListFragment fragment;

    SelectionEndListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setSelectionMode(false);
        fragment.clearSelection();
    }
}
