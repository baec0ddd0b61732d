/*
 * Runnable queued by MailboxDispatcher.postMailboxRenamed that, when the hub's Handler runs it,
 * calls onError with the mailbox id and progress text on each SendListener, holding the list's
 * lock throughout.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class MailboxRenamedTask implements Runnable {

    MailboxRenamedTask(
            MailboxDispatcher adispatcher,
            long anAccountId,
            long aMailboxId,
            String aProgress) {
        dispatcher = adispatcher;
        accountId = anAccountId;
        mailboxId = aMailboxId;
        progress = aProgress;
    }

    private final long accountId;
    private final long mailboxId;
    private final String progress;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The live list is walked, so onError must not change registrations on this
            // dispatcher; the progress string is passed on as given.
            for (SendListener listener : (ArrayList<SendListener>)dispatcher.listeners) {
                listener.onError(mailboxId, progress);
            }
        }
    }

    final MailboxDispatcher dispatcher;

}
