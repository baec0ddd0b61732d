/*
 * MessageEvent that adds an elapsed time in milliseconds; owner refers to the same MailHandler as
 * the inherited controller.
 */
package com.zendato.email.mailing;

public final class TimedMessageEvent extends MessageEvent {
    final MailHandler owner;

    public TimedMessageEvent(MailHandler xowner, long bytesSent, long bytesTotal, int errorCode, long elapsedMs) {
        super(xowner, bytesSent, bytesTotal, errorCode);
        this.owner = xowner;
        this.elapsedMs = elapsedMs;
    }

    public final long elapsedMs;
}
