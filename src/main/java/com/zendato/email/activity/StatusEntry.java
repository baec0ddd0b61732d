package com.zendato.email.activity;

/**
 * The bottom bar status of one pushed pane of MailMessageActivity, restored when the pane above
 * it is popped.
 */
final class StatusEntry {
    final int fragmentId;
    final long mailboxId;
    final int status;
    long syncTime;

    StatusEntry(int fragmentId, long mailboxId, int status, long syncTime) {
        this.fragmentId = fragmentId;
        this.mailboxId = mailboxId;
        this.status = status;
        this.syncTime = syncTime;
    }
}
