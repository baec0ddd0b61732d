/*
 * Holds the StatusListener registrations for message events and turns each post call into a task
 * for the hub's Handler: postMessageLong leads to onStatusChanged, postMessageFlag to onStatusFlag
 * and postMessageText to onStatusText. Posting returns at once, and listeners are read only when
 * the task runs.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

public final class MessageDispatcher 
{

    public MessageDispatcher(ListenerHub ahub)	{
        hub = ahub;
        listeners = new ArrayList();
    }

    /**
     * Package-private for the task classes; this list object is the lock both for registration
     * changes and for delivery.
     */
    ArrayList listeners;
    final ListenerHub hub;

    public final void addListener(StatusListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(StatusListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    public final void clearListeners() {
        synchronized(listeners) {
            listeners.clear();
        }
    }

    public final void postMessageLong(int fromMailbox, long newId) {
        final MessageLongTask task = new MessageLongTask(this, fromMailbox, newId);
        // hub.handler is read here at post time, and the ListenerHub constructor sets it last, so
        // posting must wait until that constructor has returned.
        hub.handler.post(task);
    }

    public final void postMessageFlag(int fromMailbox, long newId, boolean complete) {
        final MessageFlagTask task = new MessageFlagTask(this, fromMailbox, newId, complete);
        hub.handler.post(task);
    }

    public final void postMessageText(int fromMailbox, long newId, String exception) {
        final MessageTextTask task = new MessageTextTask(this, fromMailbox, newId, exception);
        hub.handler.post(task);
    }

}
