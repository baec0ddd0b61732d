package com.zendato.email.activity;

/**
 * One selected row of a message list: its position, where the message lives and whether it was
 * read when selected.
 */
final class SelectedItem {
    final int position;
    long accountKey = -1;
    final long mailboxKey;
    final long messageKey;
    final boolean read;

    SelectedItem(int position, long accountKey, long mailboxKey, long messageKey, boolean read) {
        this(position, mailboxKey, messageKey, read);
        this.accountKey = accountKey;
    }

    SelectedItem(int position, long mailboxKey, long messageKey, boolean read) {
        this.position = position;
        this.mailboxKey = mailboxKey;
        this.messageKey = messageKey;
        this.read = read;
    }
}
