package com.zendato.email.activity;

import android.view.View;

/**
 * Retry footer view's click listener
 */
final class RetryLoadClickListener implements View.OnClickListener {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment a fragment's instance
     */
    RetryLoadClickListener(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    /**
     * Retries with the current footer mode. The true flag matches what the retry footer row passes
     * in MessageListItemClickListener.
     */
    @Override
    public void onClick(final View view) {
        MailMessageListFragment.requestMoreMessages(this.fragment,
                this.fragment.footerMode,
                true);
    }
}
