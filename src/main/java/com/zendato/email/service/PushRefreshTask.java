/*
 * Runs on the background pool, started from MailServicePush.onStartCommand; it walks the cached
 * account ids with the mail controller and then tells the service, through scheduleRefresh,
 * whether to set the next alarm or stop. The start flag decides which controller calls are made.
 */
package com.zendato.email.service;

import android.os.SystemClock;

import com.zendato.email.mail.ItemCollection;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.AccountCache;

/**
 * MailServicePush's work off the main thread: starts a pusher for each account, or restarts the
 * stopped pushers and renews the IDLE of those older than the refresh interval.
 */
final class PushRefreshTask implements Runnable {

    private final MailServicePush service;
    private final MailingController controller;
    private final boolean start;
    private final int startId;

    PushRefreshTask(MailServicePush service, MailingController controller, boolean start,
            int startId) {
        this.service = service;
        this.controller = controller;
        this.start = start;
        this.startId = startId;
    }

    @Override
    public void run() {
        // A null id list skips the account loop, but the refresh decision at the end still runs.
        long[] accountIds = AccountCache.getInstance().getAccountIds();
        if (accountIds != null) {
            for (long accountId : accountIds) {
                if (start) {
                    controller.isLoading(accountId);
                } else if (controller.isMailboxBusy(accountId)) {
                    controller.hasPendingWork(accountId);
                }
            }
        }
        // Only a refresh passes the current elapsed time to each snapshot entry, on the same clock
        // the push alarms use.
        if (!start) {
            long now = SystemClock.elapsedRealtime();
            for (Object pusher : controller.getAccountSnapshot()) {
                ((ItemCollection) pusher).removeById(now);
            }
        }
        // A true isBusy sets the alarm REFRESH_INTERVAL (14 minutes) ahead; false cancels it and
        // stops the service for this startId.
        service.scheduleRefresh(controller.isBusy(), startId);
    }
}
