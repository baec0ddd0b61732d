/*
 * AttachmentEvent that also carries elapsed milliseconds and whether the transfer finished. owner
 * holds the same MailHandler that the superclass stores as controller.
 */
package com.zendato.email.mailing;

public final class FlaggedAttachmentEvent extends AttachmentEvent {
    final MailHandler owner;

    public FlaggedAttachmentEvent(MailHandler xowner, long bytesSent, long bytesTotal, int fileType, long curTime, boolean isComplete) {
        super(xowner, bytesSent, bytesTotal, fileType);
        this.owner = xowner;
        this.elapsedMs = curTime;
        this.complete = isComplete;
    }

    public final long elapsedMs;
    public final boolean complete;
}
