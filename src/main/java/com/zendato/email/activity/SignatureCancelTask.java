/*
 * Runs after the cancel tap's delay and tells the signature editor's listener it is done without
 * text, when a listener is set.
 */
package com.zendato.email.activity;

final class SignatureCancelTask implements Runnable {
    final SignatureTitleClickListener owner;

    SignatureCancelTask(SignatureTitleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.fragment.listener != null) {
            owner.fragment.listener.onDone();
        }
    }
}
