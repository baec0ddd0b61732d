/*
 * Runnable queued by AccountDispatcher.postAccountText that, when run on the hub's Handler thread,
 * calls onFailure with the account id, total and progress text on every ResultListener in the
 * list, holding the list's lock so other threads cannot change registrations mid-loop.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class AccountTextTask implements Runnable {

    AccountTextTask(
            AccountDispatcher adispatcher,
            long anAccountId,
            long aTotal,
            String aProgress) {
        dispatcher = adispatcher;
        accountId = anAccountId;
        total = aTotal;
        progress = aProgress;
    }

    private final long accountId;
    private final long total;
    private final String progress;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The progress string reaches each listener exactly as it was posted, null included.
            for (ResultListener listener : (ArrayList<ResultListener>)dispatcher.listeners) {
                listener.onFailure(accountId, total, progress);
            }
        }
    }

    final AccountDispatcher dispatcher;

}
