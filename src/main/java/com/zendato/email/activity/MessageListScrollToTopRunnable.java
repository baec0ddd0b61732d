package com.zendato.email.activity;

/*
 * Scroll to the top of the list
 */
final class MessageListScrollToTopRunnable implements Runnable {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment MailMessageListFragment's instance
     */
    MessageListScrollToTopRunnable(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    /**
     * Position 0 is the first row of the list, which is a header view if one has been added.
     */
    @Override
    public void run() {
        fragment.listView.setSelection(0);
    }

}
