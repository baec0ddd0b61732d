/*
 * Runnable queued by StatusDispatcher.postStatus that, when the hub's Handler runs it, calls
 * onStatus with the state on each MessageStatusListener, holding the list's lock.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class StatusCodeTask implements Runnable {

    StatusCodeTask(
            StatusDispatcher adispatcher,
            int aState,
            long anAccountKey,
            long aMessageId) {
        dispatcher = adispatcher;
        state = aState;
        accountKey = anAccountKey;
        messageId = aMessageId;
    }

    private final int state;
    private final long accountKey;
    private final long messageId;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Walks the live list, so onStatus must not add or remove listeners on this
            // dispatcher.
            for (MessageStatusListener listener : (ArrayList<MessageStatusListener>)dispatcher.listeners) {
                listener.onStatus(state);
            }
        }
    }

    final StatusDispatcher dispatcher;

}
