/*
 * Delivers onComplete to a wrapped ProgressListener. ProgressForwarder posts it to the
 * controller's handler, so the call runs on the handler's thread; a null listener makes it a
 * no-op.
 */
package com.zendato.email.mailing;

final class CompleteNotifyTask implements Runnable {
    private final long accountId;
    final ProgressForwarder forwarder;
    private final ProgressListener l;
    private final long messageId;

    CompleteNotifyTask(ProgressForwarder forwarder, ProgressListener listener, long accountId, long messageId) {
        this.forwarder = forwarder;
        this.l = listener;
        this.accountId = accountId;
        this.messageId = messageId;
    }

    public final void run() {
        if (this.l != null) {
            this.l.onComplete(this.accountId, this.messageId);
        }
    }
}
