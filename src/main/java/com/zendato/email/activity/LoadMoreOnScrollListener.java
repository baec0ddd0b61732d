package com.zendato.email.activity;

import com.zendato.email.view.CloseListener;

/**
 * Reloads the mailbox and loads more messages when closed
 */
final class LoadMoreOnScrollListener implements CloseListener {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment a fragment's instance
     */
    LoadMoreOnScrollListener(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    @Override
    public void onClose() {
        // Skipped while a search or a load is running, so closing never starts a second load on
        // top of the current one.
        if (!this.fragment.isSearching() && this.fragment.activeRequestCount == 0) {
            this.fragment.updateFooterCount(this.fragment.currentMailboxKey);
            MailMessageListFragment.requestMoreMessages(this.fragment, this.fragment.footerMode, false);
        }
    }

}
