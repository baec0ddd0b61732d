/*
 * Runnable queued by StatusDispatcher.postStatusCounts that, when the hub's Handler runs it, calls
 * onProgressCounts with the account key, message id, progress and fixed counts on each
 * MessageStatusListener, holding the list's lock for the loop.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class StatusCountsTask implements Runnable {

    StatusCountsTask(
            StatusDispatcher adispatcher,
            long anAccountKey,
            long aMessageId,
            int aState,
            int aProgress,
            int aFixed) {
        dispatcher = adispatcher;
        accountKey = anAccountKey;
        messageId = aMessageId;
        state = aState;
        progress = aProgress;
        fixed = aFixed;
    }

    private final long accountKey;
    private final long messageId;
    private final int state;
    private final int progress;
    private final int fixed;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The live list is walked, so onProgressCounts must not change registrations on this
            // dispatcher.
            for (MessageStatusListener listener : (ArrayList<MessageStatusListener>)dispatcher.listeners) {
                listener.onProgressCounts(accountKey, messageId, progress, fixed);
            }
        }
    }

    final StatusDispatcher dispatcher;

}
