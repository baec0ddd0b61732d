/*
 * Starts a ThreadListLoadTask for the fragment's thread id, account id and mailbox name and keeps
 * it in loadTask, but only while the fragment has a listener; otherwise the run does nothing.
 */
package com.zendato.email.activity;

final class LoaderStartRunnable implements Runnable {
    final MailMessageThreadListFragment fragment;

    LoaderStartRunnable(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.listener != null) {
            fragment.loadTask = new ThreadListLoadTask(fragment,
                    fragment.threadId,
                    fragment.accountId,
                    fragment.mailboxName);
            fragment.loadTask.execute();
        }
    }
}
