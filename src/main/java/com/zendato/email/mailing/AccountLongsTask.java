/*
 * Runnable queued by AccountDispatcher.postAccountLongs that, when the Handler runs it, calls
 * onSuccess with the stored account id and total on each ResultListener, holding the list's lock
 * for the whole loop.
 */
package com.zendato.email.mailing;

import java.util.ArrayList;

final class AccountLongsTask implements Runnable {

    AccountLongsTask(
            AccountDispatcher adispatcher,
            long anAccountId,
            long aTotal) {
        dispatcher = adispatcher;
        accountId = anAccountId;
        total = aTotal;
    }

    private final long accountId;
    private final long total;

    @Override
    public final void run() {
        synchronized (dispatcher.listeners) {
            // The live list is walked, so onSuccess must not add or remove listeners on this
            // dispatcher.
            for (ResultListener listener : (ArrayList<ResultListener>)dispatcher.listeners) {
                listener.onSuccess(accountId, total);
            }
        }
    }

    final AccountDispatcher dispatcher;

}
