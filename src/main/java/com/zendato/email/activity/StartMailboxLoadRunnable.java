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
        // With no listener attached, no task is created and queryTask keeps whatever value it had
        // before.
        if (fragment.listener != null) {
            fragment.queryTask = new MessageListLoadTask(this.fragment, fragment.currentAccountKey, fragment.currentMailboxKey);
            fragment.queryTask.execute();
        }
    }

}
