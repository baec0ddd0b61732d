package com.zendato.email.service;

import android.app.AlarmManager;
import android.content.Intent;

import com.zendato.email.debug.DebugLog;

/**
 * Runs an alarm wakeup: restores the sync times the alarm carries, polls the sync folders of the
 * account it names (of every account when it names none) and, when no poll was started, sets the
 * next alarm and stops the service.
 */
final class WakeupTask implements Runnable {

    private final MailService service;
    private final Intent intent;
    private final long accountId;
    private final AlarmManager alarmManager;
    private final int startId;

    WakeupTask(MailService service, Intent intent, long accountId, AlarmManager alarmManager,
            int startId) {
        this.service = service;
        this.intent = intent;
        this.accountId = accountId;
        this.alarmManager = alarmManager;
        this.startId = startId;
    }

    @Override
    public void run() {
        if (DebugLog.enabled) {
            DebugLog.debug("MailService", "WakeupTask - accountId=[" + accountId + "], startId=["
                    + startId + "]");
        }
        service.restoreSyncReports(intent);
        long[] accountIds = accountId != -1 ? new long[] {
            accountId
        } : service.mailStore.getAccountIds();
        boolean polling = false;
        if (accountIds != null) {
            for (long id : accountIds) {
                polling |= service.syncOneAccount(service.syncController, alarmManager, id,
                        startId);
                service.updateSyncReport(id);
            }
        }
        if (polling) {
            // The polls end in QueuePollTask, which sets the next alarm; until then the watchdog
            // wakes the service again if they never report.
            MailService.startWatchdog(service, alarmManager, accountId);
        } else {
            service.rescheduleAlarm(alarmManager);
            service.stopSelf(startId);
        }
    }
}
