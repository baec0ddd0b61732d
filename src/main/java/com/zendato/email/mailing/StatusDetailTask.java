/*
 * Runnable queued by StatusDispatcher.postStatusDetail that, when the hub's Handler runs it,
 * passes the state, account key, message id and error text unchanged to onStatusDetail on each
 * registered MessageStatusListener, holding the list's lock throughout.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class StatusDetailTask implements Runnable {

    StatusDetailTask(
            StatusDispatcher adispatcher,
            int aState,
            long anAccountKey,
            long aMessageId,
            String anError) {
        dispatcher = adispatcher;
        state = aState;
        accountKey = anAccountKey;
        messageId = aMessageId;
        error = anError;
    }

    private final int state;
    private final long accountKey;
    private final long messageId;
    private final String error;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Walks the live list, so onStatusDetail must not add or remove listeners; a null
            // error string is passed through as is.
            for (MessageStatusListener listener : (ArrayList<MessageStatusListener>)dispatcher.listeners) {
                listener.onStatusDetail(state, accountKey, messageId, error);
            }
        }
    }

    final StatusDispatcher dispatcher;

}
