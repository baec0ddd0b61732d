/*
 * Runnable queued by MessageDispatcher.postMessageText that, when run on the hub's Handler thread,
 * calls onStatusText with the mailbox value, new id and exception text on each StatusListener,
 * holding the list's lock for the loop.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class MessageTextTask implements Runnable {

    MessageTextTask(
            MessageDispatcher adispatcher,
            int aFromMailbox,
            long aNewId,
            String anException) {
        dispatcher = adispatcher;
        fromMailbox = aFromMailbox;
        newId = aNewId;
        exception = anException;
    }

    private final int fromMailbox;
    private final long newId;
    private final String exception;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The live list is walked, so onStatusText must not change registrations; the text,
            // null included, is passed on as given.
            for (StatusListener listener : (ArrayList<StatusListener>)dispatcher.listeners) {
                listener.onStatusText(fromMailbox, newId, exception);
            }
        }
    }

    final MessageDispatcher dispatcher;

}
