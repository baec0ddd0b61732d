/*
 * Immutable message-transfer report: bytes sent, total bytes and an error code, with the
 * originating MailHandler.
 */
package com.zendato.email.mailing;

public class MessageEvent {
    public final long bytesSent;
    public final long bytesTotal;
    final MailHandler controller;
    public final int errorCode;

    public MessageEvent(MailHandler controller, long bytesSent, long bytesTotal, int errorCode) {
        this.controller = controller;
        this.bytesSent = bytesSent;
        this.bytesTotal = bytesTotal;
        this.errorCode = errorCode;
    }
}
