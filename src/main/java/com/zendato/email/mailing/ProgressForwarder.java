/*
 * Wraps a ProgressListener and re-posts each callback to the owning MailingController's handler as
 * a small task (ProgressNotifyTask, CompleteNotifyTask or StatusCallbackTask). The wrapped
 * listener therefore runs on the handler's thread rather than the caller's, in the order the
 * callbacks were posted.
 */
package com.zendato.email.mailing;

final class ProgressForwarder implements ProgressListener {
    private final ProgressListener l;
    final MailingController owner;

    ProgressForwarder(MailingController controller, ProgressListener listener) {
        this.owner = controller;
        this.l = listener;
    }

    public final void onProgress(long accountId, long messageId, long current, long total) {
        this.owner.handler.post(new ProgressNotifyTask(this, this.l, accountId, messageId, current, total));
    }

    public final void onComplete(long accountId, long messageId) {
        this.owner.handler.post(new CompleteNotifyTask(this, this.l, accountId, messageId));
    }

    public final void onError(long accountId, long messageId, String message) {
        this.owner.handler.post(new StatusCallbackTask(this, this.l, accountId, messageId, message));
    }
}
