/*
 * Immutable record of attachment transfer progress: bytes sent, total bytes and a file type code,
 * plus the MailHandler it came from.
 */
package com.zendato.email.mailing;

public class AttachmentEvent {
    public final long bytesSent;
    public final long bytesTotal;
    final MailHandler controller;
    public final int fileType;

    public AttachmentEvent(MailHandler controller, long bytesSent, long bytesTotal, int fileType) {
        this.controller = controller;
        this.bytesSent = bytesSent;
        this.bytesTotal = bytesTotal;
        this.fileType = fileType;
    }
}
