/*
 * Runnable queued by ProgressDispatcher.postProgressCount that, when the hub's Handler runs it,
 * calls onAttachmentDownload with the account id, mailbox id, message id and int total on each
 * AttachmentListener, holding the list's lock.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class ProgressCountTask implements Runnable {

    ProgressCountTask(
            ProgressDispatcher adispatcher,
            long anAccountId,
            long aMailboxId,
            long aMessageId,
            int aBytesTotal) {
        dispatcher = adispatcher;
        accountId = anAccountId;
        mailboxId = aMailboxId;
        messageId = aMessageId;
        bytesTotal = aBytesTotal;
    }

    private final long accountId;
    private final long mailboxId;
    private final long messageId;
    private final int bytesTotal;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Walks the live list, so onAttachmentDownload must not add or remove listeners on
            // this dispatcher.
            for (AttachmentListener listener : (ArrayList<AttachmentListener>)dispatcher.listeners) {
                listener.onAttachmentDownload(accountId, mailboxId, messageId, bytesTotal);
            }
        }
    }

    final ProgressDispatcher dispatcher;

}
