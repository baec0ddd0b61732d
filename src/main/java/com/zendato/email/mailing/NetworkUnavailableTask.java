/*
 * Reports a fixed "Network Isn't Available" error to a ProgressListener for one account and
 * message. When the listener is null the task does nothing. As a Runnable, it can be posted to a
 * handler.
 */
package com.zendato.email.mailing;

final class NetworkUnavailableTask implements Runnable {
    final MailingController owner;
    private final long accountId;
    private final ProgressListener l;
    private final long messageId;

    NetworkUnavailableTask(MailingController controller, ProgressListener listener, long accountId, long messageId) {
        this.owner = controller;
        this.l = listener;
        this.accountId = accountId;
        this.messageId = messageId;
    }

    public final void run() {
        if (this.l != null) {
            this.l.onError(this.accountId, this.messageId, "Network Isn't Available");
        }
    }
}
