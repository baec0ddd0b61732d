package com.zendato.email.activity;

/**
 * Puts MailMessageListFragment into selection mode when a row starts a selection.
 */
final class SelectionStartListener implements Runnable {
    final MailMessageListFragment fragment;

    SelectionStartListener(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setSelectionMode(true);
    }
}
