/*
 * Immutable sync progress record: bytes sent, total bytes and an error code, with the originating
 * MailHandler.
 */
package com.zendato.email.mailing;

public final class SyncEvent {
    public final long bytesSent;
    public final long bytesTotal;
    final MailHandler controller;
    public final int errorCode;

    public SyncEvent(MailHandler controller, long bytesSent, long bytesTotal, int errorCode) {
        this.controller = controller;
        this.bytesSent = bytesSent;
        this.bytesTotal = bytesTotal;
        this.errorCode = errorCode;
    }
}
