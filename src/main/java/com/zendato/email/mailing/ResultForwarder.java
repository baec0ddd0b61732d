/*
 * Turns send results into UI feedback and account listener notifications.
 */
package com.zendato.email.mailing;

final class ResultForwarder implements ResultListener {
    final MailingController owner;

    ResultForwarder(MailingController owner) {
        this.owner = owner;
    }

    /**
     * A success with a valid message id also posts SendDoneTask (a Toast and an optional sound).
     * Account listeners are notified in both cases.
     */
    public final void onSuccess(long accountId, long messageId) {
        if (messageId != MailingController.INVALID_ID) {
            this.owner.handler.post(new SendDoneTask(this));
        }
        this.owner.accountListeners.postAccountLongs(accountId, messageId);
    }

    /**
     * A failure posts an error Toast and forwards the reason to the account listeners.
     */
    public final void onFailure(long accountId, long messageId, String reason) {
        this.owner.handler.post(new ErrorToastTask(this, reason));
        this.owner.accountListeners.postAccountText(accountId, messageId, reason);
    }
}
