/*
 * ProgressEvent with an added elapsed time in milliseconds; owner matches the inherited
 * controller.
 */
package com.zendato.email.mailing;

public final class TimedProgressEvent extends ProgressEvent {
    final MailHandler owner;

    public TimedProgressEvent(MailHandler xowner, long bytesSent, long elapsedMs) {
        super(xowner, bytesSent);
        this.owner = xowner;
        this.elapsedMs = elapsedMs;
    }

    public final long elapsedMs;
}
