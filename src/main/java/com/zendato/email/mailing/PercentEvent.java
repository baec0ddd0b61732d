/*
 * Immutable progress record holding bytes sent and a percentage, plus the originating MailHandler.
 */
package com.zendato.email.mailing;

public final class PercentEvent {
    public final long bytesSent;
    final MailHandler controller;
    public final int percent;

    public PercentEvent(MailHandler controller, long bytesSent, int percent) {
        this.controller = controller;
        this.bytesSent = bytesSent;
        this.percent = percent;
    }
}
