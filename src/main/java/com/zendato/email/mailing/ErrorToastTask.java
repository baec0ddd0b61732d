/*
 * Shows a failure message as a long Toast using the owner's context. ResultForwarder.onFailure
 * posts it to the handler, so the Toast is created on that thread.
 */
package com.zendato.email.mailing;

import android.widget.Toast;

final class ErrorToastTask implements Runnable {
    final ResultForwarder forwarder;
    private final String message;

    ErrorToastTask(ResultForwarder forwarder, String msg) {
        this.forwarder = forwarder;
        this.message = msg;
    }

    public final void run() {
        Toast.makeText(this.forwarder.owner.context, this.message, Toast.LENGTH_LONG).show();
    }
}
