/*
 * Listens to one mailbox transfer from a queue that MailService shares across polls. Each finished
 * transfer drops the queue head, and the one that leaves it empty ends the poll cycle.
 */
package com.zendato.email.service;

import android.app.AlarmManager;

import com.zendato.email.mailing.TransferListener;
import com.zendato.email.provider.MailboxRecord;

import java.util.Queue;

/**
 * Follows the poll of one queued mailbox; when the queue is done the next alarm is set and the
 * service stops.
 */
final class QueuePollTask implements TransferListener {

    private final MailService service;
    private final Queue<MailboxRecord> queue;
    private final int startId;
    private final AlarmManager alarmManager;

    QueuePollTask(MailService service, Queue<MailboxRecord> queue, int startId,
            AlarmManager alarmManager) {
        this.service = service;
        this.queue = queue;
        this.startId = startId;
        this.alarmManager = alarmManager;
    }

    @Override
    public void onUpdate(long current, long total) {
        MailService.setSyncing(service);
    }

    @Override
    public void onDone(long current, long total) {
        boolean empty;
        // The head is removed and emptiness tested under queueLock, so the check sees the queue as
        // this removal left it.
        synchronized (MailService.queueLock) {
            queue.poll();
            empty = queue.isEmpty();
        }
        if (empty) {
            service.rescheduleAlarm(alarmManager);
            // stopSelf with this startId leaves the service running if a later start request
            // arrived meanwhile.
            service.stopSelf(startId);
        }
    }
}
