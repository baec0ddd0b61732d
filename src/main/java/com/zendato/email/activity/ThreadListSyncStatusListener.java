/*
 * Reacts to sync status callbacks for the fragment's thread and account. Reloads and list
 * refreshes only happen when both ids match the fragment's threadId and accountId and the fragment
 * reports it is syncing: progress and detailed status reload the messages, while counts and
 * completion only refresh the list. The refresh spinner is stopped on progress for matching ids
 * and on any detailed status, whatever its ids.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.MessageStatusListener;

final class ThreadListSyncStatusListener implements MessageStatusListener {
    final MailMessageThreadListFragment fragment;

    ThreadListSyncStatusListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStatus(int code) {
        // Do nothing
    }

    @Override
    public final void onProgress(long threadId, long accountId) {
        // Stopping the spinner depends only on matching ids and an active refresh, not on
        // isSyncing.
        if (fragment.threadId == threadId && fragment.accountId == accountId && fragment.swipeRefresh.isRefreshing()) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        if (MailMessageThreadListFragment.isSyncing(fragment) && fragment.threadId == threadId && fragment.accountId == accountId) {
            MailMessageThreadListFragment.reloadMessages(fragment);
        }
    }

    @Override
    public final void onProgressCounts(long threadId, long accountId, int cached, int remaining) {
        // A count update with both cached and remaining at zero is ignored, even when the ids
        // match.
        if (cached != 0 || remaining != 0) {
            if (MailMessageThreadListFragment.isSyncing(fragment) && fragment.threadId == threadId && fragment.accountId == accountId) {
                MailMessageThreadListFragment.refreshList(fragment);
            }
        }
    }

    @Override
    public final void onComplete(long threadId, long accountId) {
        if (MailMessageThreadListFragment.isSyncing(fragment) && fragment.threadId == threadId && fragment.accountId == accountId) {
            MailMessageThreadListFragment.refreshList(fragment);
        }
    }

    @Override
    public final void onStatusDetail(int code, long threadId, long accountId, String message) {
        if (fragment.swipeRefresh.isRefreshing()) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        if (MailMessageThreadListFragment.isSyncing(fragment) && fragment.threadId == threadId && fragment.accountId == accountId) {
            MailMessageThreadListFragment.reloadMessages(fragment);
        }
    }
}
