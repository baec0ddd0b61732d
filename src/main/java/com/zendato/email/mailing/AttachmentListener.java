/*
 * Callbacks for one attachment's lifecycle, each keyed by account, message and attachment id:
 * start, download request, byte progress and error text.
 */
package com.zendato.email.mailing;

public interface AttachmentListener {
    void onAttachmentStart(long accountId, long messageId, long attachmentId);

    void onAttachmentDownload(long accountId, long messageId, long attachmentId, int attempt);

    void onAttachmentProgress(long accountId, long messageId, long attachmentId, long current, long total);

    void onAttachmentError(long accountId, long messageId, long attachmentId, String errorMessage);
}
