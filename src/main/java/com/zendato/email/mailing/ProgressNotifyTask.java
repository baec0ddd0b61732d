/*
 * Carries one progress update (account, message, current and total) and delivers it to the wrapped
 * listener's onProgress when run. The values are captured at construction, so later updates do not
 * change a posted task. A null listener makes it a no-op.
 */
package com.zendato.email.mailing;

final class ProgressNotifyTask implements Runnable {
    private final long accountId;
    private final long bytesSent;
    private final long bytesTotal;
    final ProgressForwarder forwarder;
    private final ProgressListener l;
    private final long messageId;

    ProgressNotifyTask(ProgressForwarder forwarder, ProgressListener listener, long accountId, long messageId, long bytesSent, long bytesTotal) {
        this.forwarder = forwarder;
        this.l = listener;
        this.accountId = accountId;
        this.messageId = messageId;
        this.bytesSent = bytesSent;
        this.bytesTotal = bytesTotal;
    }

    public final void run() {
        if (this.l != null) {
            this.l.onProgress(this.accountId, this.messageId, this.bytesSent, this.bytesTotal);
        }
    }
}
