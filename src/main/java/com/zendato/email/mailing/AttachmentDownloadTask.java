/*
 * Runs one attachment download on the thread started by AttachmentTracker.onAttachmentDownload. It
 * saves the attachment through MailingController only for an existing, enabled account, and
 * reports a MailException as a progress message. Every run ends by dropping the attachment id from
 * the owner's openMailboxIds, which onAttachmentStart filled.
 */
package com.zendato.email.mailing;

import com.zendato.email.mail.MailException;
import com.zendato.email.provider.EmailContent;

final class AttachmentDownloadTask implements Runnable {
    private final EmailContent.Attachment attachment;
    private final long attachmentId;
    private final int flags;
    private final long messageId;
    private final long accountId;
    final AttachmentTracker tracker;

    AttachmentDownloadTask(AttachmentTracker tracker, long id, long accountId, long messageId, EmailContent.Attachment att, int rawFlag) {
        this.tracker = tracker;
        this.attachmentId = id;
        this.accountId = accountId;
        this.messageId = messageId;
        this.attachment = att;
        this.flags = rawFlag;
    }

    /**
     * A missing or disabled account ends the task without any report, but the finally block still
     * clears the id.
     */
    public void run() {
        try {
            EmailContent.Account account = EmailContent.Account.findById(this.accountId);
            if (account != null && !account.isDisabled()) {
                MailingController.saveAttachmentDownloaded(this.tracker.owner, this.accountId, this.messageId, this.attachment, this.flags);
            }
        } catch (MailException e) {
            this.tracker.owner.progressListeners.postProgressMessage(this.accountId, this.messageId, this.attachmentId, e.getMessage());
        } finally {
            // Runs after success, failure or skip, so the id never stays tracked once the task
            // ends.
            this.tracker.owner.openMailboxIds.remove(Long.valueOf(this.attachmentId));
        }
    }
}
