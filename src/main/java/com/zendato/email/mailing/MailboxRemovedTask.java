/*
 * Runnable queued by MailboxDispatcher.postMailboxRemoved that, when run on the hub's Handler
 * thread, calls onFinish with the mailbox id on each SendListener registered at that moment.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class MailboxRemovedTask implements Runnable {

    MailboxRemovedTask(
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
            // Loops over a copy made under the lock; the lock is reentrant, so a listener may
            // unregister itself inside onFinish without disturbing this loop.
            for (SendListener listener : new ArrayList<SendListener>((ArrayList<SendListener>)dispatcher.listeners)) {
                listener.onFinish(mailboxId);
            }
        }
    }

    final MailboxDispatcher dispatcher;

}
