/*
 * Runs on the fragment's handler once a search reports its result count. The count is acted on
 * only when the footer is in mode 2 and the list is in mode 3. A positive count starts the
 * body-text summary task and may start the result loading task. A zero count moves the paging
 * offset back by one page. The finally block resets the footer text even if a task fails to start.
 */
package com.zendato.email.activity;

import com.zendato.email.debug.DebugLog;

/**
 * Runs after searching finished
 */
final class SearchCountFinishRunnable implements Runnable {

    /**
     * the search count
     */
    private final int searchCount;

    /**
     * the sync progress listener
     */
    final MailProgressListener owner;

    /**
     * constructor of SearchCountFinishRunnable
     *
     * @param progressListener sync progress listener's object
     * @param searchCount      search count
     */
    SearchCountFinishRunnable(final MailProgressListener progressListener,
                              final int searchCount) {
        this.owner = progressListener;
        this.searchCount = searchCount;
    }

    @Override
    public void run() {
        try {
            if (DebugLog.enabled) {
                DebugLog.debug("MailMessageListFragment", "searchMessage.onLoadMailboxFinish"
                        + " - mListFooterMode=" + this.owner.fragment.footerMode
                        + ", isSearching=" + this.owner.fragment.isSearching()
                        + ", searchWord=" + this.owner.fragment.searchWord
                        + ", searchCount=" + this.searchCount
                );
            }

            // With a zero count and searchParams set, offset drops by limit, so an offset of 40
            // with a limit of 20 goes back to 20.
            if (this.owner.fragment.footerMode == 2
                    && this.owner.fragment.listMode == 3) {
                if (this.searchCount > 0) {
                    // Results load only if the typed text still starts with the searched word and
                    // a search is on. For example, after searching "in", the text "inv" passes but
                    // "out" does not.
                    String searchingWord = this.owner.fragment.searchEdit.getText().toString();
                    if (searchingWord.startsWith(this.owner.fragment.searchWord)
                            && this.owner.fragment.isSearching()) {
                        new LoadSearchMessagesTask(
                                this.owner.fragment, this.owner.fragment.listTasks)
                                .start(new Void[0]);
                    }
                    // The summary task starts for any positive count, whether or not the text
                    // check passed.
                    new SumupSearchBodyTextTask(this.owner.fragment,
                            this.owner.fragment.listTasks).start(new Void[0]);
                } else if (this.owner.fragment.searchParams != null) {
                    //Search result is 0
                    this.owner.fragment.searchParams.offset -= this.owner.fragment.searchParams.limit;
                }
            }
        } finally {
            // Set with false here, unlike the progress runnable, which sets it with true for each
            // update.
            if (this.owner.fragment.isSearching()) {
                MailMessageListFragment.updateFooterStateText(this.owner.fragment, false, 2);
            }
        }
    }

}
