/*
 * Runnable queued by StatusDispatcher.postStatusError that, when run on the hub's Handler thread,
 * calls onProgress on each MessageStatusListener in the list, holding the list's lock so
 * registration changes from other threads wait.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class StatusErrorTask implements Runnable {

    StatusErrorTask(
            StatusDispatcher adispatcher,
            int aState,
            long anAccountKey,
            long aMessageId) {
        dispatcher = adispatcher;
        state = aState;
        accountKey = anAccountKey;
        messageId = aMessageId;
    }

    private final int state;
    private final long accountKey;
    private final long messageId;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // Walks the live list, so onProgress must not add or remove listeners on this
            // dispatcher.
            for (MessageStatusListener listener : (ArrayList<MessageStatusListener>)dispatcher.listeners) {
                listener.onProgress(accountKey, messageId);
            }
        }
    }

    final StatusDispatcher dispatcher;

}
