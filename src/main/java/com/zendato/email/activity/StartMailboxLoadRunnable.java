package com.zendato.email.activity;

/**
 * Starts the task that loads the messages
 */
final class StartMailboxLoadRunnable implements Runnable {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment fragment's object
     */
    StartMailboxLoadRunnable(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    @Override
    public void run() {
        // With no callback attached, no task is created and loadTask keeps whatever value it had
        // before.
        if (fragment.callback != null) {
            fragment.loadTask = new LoadMessageTask2(this.fragment, fragment.accountId, fragment.mailboxId);
            fragment.loadTask.execute();
        }
    }

}
