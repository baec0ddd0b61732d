/*
 * Handles attachment callbacks for a MailingController. A start adds the attachment id to the
 * owner's openMailboxIds and posts progress, and a download request starts an
 * AttachmentDownloadTask thread. Progress is forwarded as it arrives, while an error removes the
 * id and posts the message. AttachmentDownloadTask shares the id collection and removes the id
 * when its download ends.
 */
package com.zendato.email.mailing;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent;

final class AttachmentTracker implements AttachmentListener {
    final MailingController owner;

    AttachmentTracker(MailingController controller) {
        this.owner = controller;
    }

    public final void onAttachmentStart(long accountId, long messageId, long id) {
        // The contains check keeps a repeated start from adding the same id twice; progress is
        // posted either way.
        if (!this.owner.openMailboxIds.contains(Long.valueOf(id))) {
            if (DebugLog.enabled) {
                DebugLog.debug("MailingController", "onAttachMessageStart - Attachment Put InTo Tracker, attachmentId=[" + id + "]");
            }
            this.owner.openMailboxIds.add(Long.valueOf(id));
        }
        this.owner.progressListeners.postProgress(accountId, messageId, id);
    }

    /**
     * rawFlag passes through unchanged as the flags for saving the attachment.
     */
    public final void onAttachmentDownload(long accountId, long messageId, long id, int rawFlag) {
        EmailContent.Attachment att = EmailContent.Attachment.findById(id);
        // Nothing happens for an invalid account id or an attachment that findById cannot find,
        // and no error is reported.
        if (!(accountId == MailingController.INVALID_ID || att == null)) {
            new Thread(new AttachmentDownloadTask(this, id, accountId, messageId, att, rawFlag)).start();
        }
    }

    public final void onAttachmentProgress(long accountId, long messageId, long id, long current, long total) {
        this.owner.progressListeners.postProgressDetail(accountId, messageId, id, current, total);
    }

    public final void onAttachmentError(long accountId, long messageId, long id, String errMsg) {
        if (this.owner.openMailboxIds.contains(Long.valueOf(id))) {
            if (DebugLog.enabled) {
                DebugLog.debug("MailingController", "onAttachMessageError - Attachment Error, remove Attachment Tracker=[" + id + "]");
            }
            this.owner.openMailboxIds.remove(Long.valueOf(id));
        }
        this.owner.progressListeners.postProgressMessage(accountId, messageId, id, errMsg);
    }
}
