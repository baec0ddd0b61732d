/*
 * Runnable queued by MailboxDispatcher.postMailboxCreated that, when the hub's Handler runs it,
 * calls onStart with the mailbox id on each SendListener while holding the list's lock.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class MailboxCreatedTask implements Runnable {

    MailboxCreatedTask(
            MailboxDispatcher adispatcher,
            long anAccountId,
            long aMailboxId) {
        dispatcher = adispatcher;
        accountId = anAccountId;
        mailboxId = aMailboxId;
    }

    private final long accountId;
    private final long mailboxId;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Walks the live list, so onStart must not register or unregister listeners on this
            // dispatcher.
            for (SendListener listener : (ArrayList<SendListener>)dispatcher.listeners) {
                listener.onStart(mailboxId);
            }
        }
    }

    final MailboxDispatcher dispatcher;

}
