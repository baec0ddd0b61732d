package com.zendato.email.service;

/**
 * A mailbox with new mail that the current new-mail notification covers.
 */
final class PendingMailbox {

    final long accountId;
    final long mailboxId;
    final int mailboxType;

    PendingMailbox(long accountId, long mailboxId, int mailboxType) {
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        this.mailboxType = mailboxType;
    }
}
