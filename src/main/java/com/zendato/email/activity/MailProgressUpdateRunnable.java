package com.zendato.email.activity;

/**
 * Processes a progress update on the UI thread
 */
final class MailProgressUpdateRunnable implements Runnable {

    /**
     * mailbox id
     */
    private final long mailboxId;

    /**
     * the message's id
     */
    private final long messageId;

    /**
     * the sync progress listener's object
     */
    final MailProgressListener owner;

    /**
     * constructor MailProgressUpdateRunnable
     *
     * @param progressListener the sync progress listener's object
     * @param mailboxId        mailbox id
     * @param messageId        the message's id
     */
    MailProgressUpdateRunnable(final MailProgressListener progressListener,
                               final long mailboxId,
                               final long messageId) {
        this.owner = progressListener;
        this.mailboxId = mailboxId;
        this.messageId = messageId;
    }

    /**
     * The id is added only when containsId(mailboxId) holds and messageId is not yet present, so
     * repeated reports for one message never duplicate it.
     */
    @Override
    public void run() {
        //add the message id to the list when the first id is known and the message id is not
        if (MailMessageListFragment.isListedKey(this.owner.fragment, this.mailboxId) && !MailMessageListFragment.isListedKey(this.owner.fragment, this.messageId)) {
            this.owner.fragment.listedKeys.add(Long.valueOf(this.messageId));
        }
        if (this.owner.fragment.isSearching()) {
            MailMessageListFragment.updateFooterStateText(this.owner.fragment, true, 2);
        }
    }

}
