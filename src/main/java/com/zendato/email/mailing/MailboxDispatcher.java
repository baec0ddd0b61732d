/*
 * Holds the SendListener registrations for mailbox events and wraps each post call in a task for
 * the hub's Handler: postMailboxCreated leads to onStart, postMailboxRemoved to onFinish and
 * postMailboxRenamed to onError with the progress text. Each post returns at once; listener calls
 * happen later on the Handler's thread, and posts from one thread are delivered in the order made.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

public final class MailboxDispatcher 
{

    public MailboxDispatcher(ListenerHub ahub)	{
        hub = ahub;
        listeners = new ArrayList();
    }

    /**
     * Package-private so the tasks can read it; every access, here and in the tasks, synchronizes
     * on this list.
     */
    ArrayList listeners;
    final ListenerHub hub;

    public final void addListener(SendListener listener) {
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(SendListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    public final void clearListeners() {
        synchronized(listeners) {
            listeners.clear();
        }
    }

    public final void postMailboxCreated(long accountId, long mailboxId) {
        final MailboxCreatedTask task = new MailboxCreatedTask(this, accountId, mailboxId);
        hub.handler.post(task);
    }

    public final void postMailboxRemoved(long accountId, long mailboxId) {
        final MailboxRemovedTask task = new MailboxRemovedTask(this, accountId, mailboxId);
        hub.handler.post(task);
    }

    public final void postMailboxRenamed(long accountId, long mailboxId, String progress) {
        final MailboxRenamedTask task = new MailboxRenamedTask(this, accountId, mailboxId, progress);
        hub.handler.post(task);
    }

}
