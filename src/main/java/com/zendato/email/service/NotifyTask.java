package com.zendato.email.service;

import com.zendato.email.common.PreferenceStore;

/**
 * Adds the new messages of one sync to the account's count and the mailbox to those the
 * notification covers, then posts the new-mail notification.
 */
final class NotifyTask implements Runnable {

    private final MailService service;
    private final long accountId;
    private final long mailboxId;
    private final long[] newMessageIds;
    private final int mailboxType;
    private final int startId;

    NotifyTask(MailService service, long accountId, long mailboxId, long[] newMessageIds,
            int mailboxType, int startId) {
        this.service = service;
        this.accountId = accountId;
        this.mailboxId = mailboxId;
        this.newMessageIds = newMessageIds;
        this.mailboxType = mailboxType;
        this.startId = startId;
    }

    @Override
    public void run() {
        SyncReport report = service.updateSyncReport(accountId);
        synchronized (MailService.syncReports) {
            if (report != null && newMessageIds != null) {
                report.unseenCount += newMessageIds.length;
            }
            if (!MailService.hasPendingNotification(accountId, mailboxId)) {
                MailService.pendingMessages.add(new PendingMailbox(accountId, mailboxId,
                        mailboxType));
            }
        }
        // Private mode shows counts only, which the plain notification does; otherwise the
        // expanded one with sender photo and message text is posted.
        if (PreferenceStore.getInstance(service.context).isPrivacyMode()) {
            MailService.notifyNewMessagesLegacy(service, service.context, accountId, mailboxId,
                    mailboxType, newMessageIds);
        } else {
            MailService.notifyNewMessages(service, service.context, accountId, mailboxId,
                    mailboxType, newMessageIds);
        }
        service.stopSelf(startId);
    }
}
