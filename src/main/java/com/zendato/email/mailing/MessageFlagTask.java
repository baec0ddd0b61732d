/*
 * Runnable queued by MessageDispatcher.postMessageFlag that, when run on the hub's Handler thread,
 * calls onStatusFlag with the mailbox value, new id and completion flag on each registered
 * StatusListener.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class MessageFlagTask implements Runnable {

    MessageFlagTask(
            MessageDispatcher adispatcher,
            int aFromMailbox,
            long aNewId,
            boolean aComplete) {
        dispatcher = adispatcher;
        fromMailbox = aFromMailbox;
        newId = aNewId;
        complete = aComplete;
    }

    private final int fromMailbox;
    private final long newId;
    private final boolean complete;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Loops over a copy taken under the lock; the lock is reentrant, so a listener may add
            // or remove listeners inside onStatusFlag, and the change takes effect from the next
            // event.
            for (StatusListener listener : new ArrayList<StatusListener>(dispatcher.listeners)) {
                listener.onStatusFlag(fromMailbox, newId, complete);
            }
        }
    }

    final MessageDispatcher dispatcher;

}
