/*
 * Runnable queued by StatusDispatcher.postComplete that, when run on the hub's Handler thread,
 * calls onComplete with the account key and message id on every MessageStatusListener in the list,
 * holding the list's lock.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class StatusCompleteTask implements Runnable {

    StatusCompleteTask(
            StatusDispatcher adispatcher,
            long anAccountKey,
            long aMessageId) {
        dispatcher = adispatcher;
        accountKey = anAccountKey;
        messageId = aMessageId;
    }

    private final long accountKey;
    private final long messageId;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The live list is walked, so onComplete must not change registrations on this
            // dispatcher.
            for (MessageStatusListener listener : (ArrayList<MessageStatusListener>)dispatcher.listeners) {
                listener.onComplete(accountKey, messageId);
            }
        }
    }

    final StatusDispatcher dispatcher;

}
