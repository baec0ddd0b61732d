package com.zendato.email.activity;

/**
 * scroll to top after searching
 */
final class ScrollToTopAfterSearchRunnable implements Runnable {

    /**
     * the onclick listener of search button
     */
    final SearchButtonClickListener owner;

    /**
     * constructor
     *
     * @param searchButtonClickListener the onclick listener of search button
     */
    ScrollToTopAfterSearchRunnable(final SearchButtonClickListener searchButtonClickListener) {
        this.owner = searchButtonClickListener;
    }

    /**
     * Same as MessageListScrollToTopRunnable, reached through the search listener. Position 0 is a
     * header view if one has been added.
     */
    @Override
    public void run() {
        this.owner.fragment.listView.setSelection(0);
    }

}
