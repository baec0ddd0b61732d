/*
 * Runnable queued by MessageDispatcher.postMessageLong that, when the Handler runs it, calls
 * onStatusChanged with the new id on each StatusListener while holding the list's lock.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class MessageLongTask implements Runnable {

    MessageLongTask(
            MessageDispatcher adispatcher,
            int aFromMailbox,
            long aNewId) {
        dispatcher = adispatcher;
        fromMailbox = aFromMailbox;
        newId = aNewId;
    }

    private final int fromMailbox;
    private final long newId;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Walks the live list, so onStatusChanged must not add or remove listeners on this
            // dispatcher.
            for (StatusListener listener : (ArrayList<StatusListener>)dispatcher.listeners) {
                listener.onStatusChanged(newId);
            }
        }
    }

    final MessageDispatcher dispatcher;

}
