/*
 * Receives sync progress callbacks and posts each one to the fragment's handler as a Runnable, so
 * the list state changes on the handler's thread rather than the caller's.
 */
package com.zendato.email.activity;

import com.zendato.email.mail.SyncProgressListener;

/**
 * mailbox sync progress listener
 */
final class MailProgressListener implements SyncProgressListener {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment a fragment's instance
     */
    MailProgressListener(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    @Override
    public void onProgress(final long mailboxId, final long messageId) {
        // Each per-message update becomes a MailProgressUpdateRunnable, which records the id in
        // listedKeys.
        this.fragment.handler.post(new MailProgressUpdateRunnable(this,
                mailboxId,
                messageId));
    }

    @Override
    public void onStatus(final int searchCount) {
        // The result count goes to SearchCountFinishRunnable, which may start loading the results.
        this.fragment.handler.post(
                new SearchCountFinishRunnable(this, searchCount));
    }
}
