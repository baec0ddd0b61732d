package com.zendato.email.activity;

import android.view.View;

/**
 * search footer view's click listener
 */
final class ShowSearchFooterClickListener implements View.OnClickListener {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment a fragment's instance
     */
    ShowSearchFooterClickListener(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    /**
     * Same state change as clicking the search header row in MessageListItemClickListener: search
     * state 3.
     */
    @Override
    public void onClick(View view) {
        this.fragment.setListMode(3);
    }
}
