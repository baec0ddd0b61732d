/*
 * Base progress record: bytes sent and the MailHandler that produced it.
 */
package com.zendato.email.mailing;

public class ProgressEvent {
    public final long bytesSent;
    final MailHandler controller;

    public ProgressEvent(MailHandler controller, long bytesSent) {
        this.controller = controller;
        this.bytesSent = bytesSent;
    }
}
