/*
 * Runnable queued by ProgressDispatcher.postProgress that, when the hub's Handler runs it, calls
 * onAttachmentStart with the account id, message id and byte total on each AttachmentListener,
 * holding the list's lock for the loop.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class ProgressLongTask implements Runnable {

    ProgressLongTask(
            ProgressDispatcher adispatcher,
            long anAccountId,
            long aMessageId,
            long aBytesTotal) {
        dispatcher = adispatcher;
        accountId = anAccountId;
        messageId = aMessageId;
        bytesTotal = aBytesTotal;
    }

    private final long accountId;
    private final long messageId;
    private final long bytesTotal;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Walks the live list, so onAttachmentStart must not change registrations on this
            // dispatcher.
            for (AttachmentListener listener : (ArrayList<AttachmentListener>)dispatcher.listeners) {
                listener.onAttachmentStart(accountId, messageId, bytesTotal);
            }
        }
    }

    final ProgressDispatcher dispatcher;

}
