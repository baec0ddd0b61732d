/*
 * Runnable queued by ProgressDispatcher.postProgressMessage that, when run on the hub's Handler
 * thread, calls onAttachmentError with its four stored values on each AttachmentListener, holding
 * the list's lock so registrations stay fixed during the loop.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class ProgressMessageTask implements Runnable {

    ProgressMessageTask(
            ProgressDispatcher adispatcher,
            long anAccountId,
            long aMailboxId,
            long aMessageId,
            String anException) {
        dispatcher = adispatcher;
        accountId = anAccountId;
        mailboxId = aMailboxId;
        messageId = aMessageId;
        exception = anException;
    }

    private final long accountId;
    private final long mailboxId;
    private final long messageId;
    private final String exception;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The live list is walked, so onAttachmentError must not add or remove listeners; the
            // exception text is passed on as given.
            for (AttachmentListener listener : (ArrayList<AttachmentListener>)dispatcher.listeners) {
                listener.onAttachmentError(accountId, mailboxId, messageId, exception);
            }
        }
    }

    final ProgressDispatcher dispatcher;

}
