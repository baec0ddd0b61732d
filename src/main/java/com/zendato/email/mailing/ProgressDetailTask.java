/*
 * Runnable queued by ProgressDispatcher.postProgressDetail that, when run on the hub's Handler
 * thread, passes the account, mailbox and message ids plus bytes sent and bytes total to
 * onAttachmentProgress on each AttachmentListener, holding the list's lock. No ratio is computed
 * here: for 512 of 2048 bytes, listeners get 512 and 2048, work out 25% themselves and must handle
 * a total of zero.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class ProgressDetailTask implements Runnable {

    ProgressDetailTask(
            ProgressDispatcher adispatcher,
            long anAccountId,
            long aMailboxId,
            long aMessageId,
            long aBytesSent,
            long aBytesTotal) {
        dispatcher = adispatcher;
        accountId = anAccountId;
        mailboxId = aMailboxId;
        messageId = aMessageId;
        bytesSent = aBytesSent;
        bytesTotal = aBytesTotal;
    }

    private final long accountId;
    private final long mailboxId;
    private final long messageId;
    private final long bytesSent;
    private final long bytesTotal;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            for (AttachmentListener listener : (ArrayList<AttachmentListener>)dispatcher.listeners) {
                listener.onAttachmentProgress(accountId, mailboxId, messageId, bytesSent, bytesTotal);
            }
        }
    }

    final ProgressDispatcher dispatcher;

}
