package com.zendato.email.service;

/**
 * The sync state MailService keeps per account: last and next sync time, interval, new-mail count
 * and whether the account notifies.
 */
final class SyncReport {

    long accountId;
    long prevSyncTime;
    long nextSyncTime;
    int unseenCount;
    int syncInterval;
    boolean notify;
    String displayName;

    SyncReport(byte unused) {
    }

    /**
     * An account with an interval that has synced is next due one interval after its last sync;
     * one that never synced is due now (0); one without an interval is never due (-1).
     */
    static void rescheduleNextSyncCheck(SyncReport report) {
        if (report.syncInterval > 0) {
            report.nextSyncTime = report.prevSyncTime != 0
                    ? report.prevSyncTime + report.syncInterval * 1000 * 60 : 0;
        } else {
            report.nextSyncTime = -1;
        }
    }

    @Override
    public String toString() {
        return "SyncReport[accountId=" + accountId + ", displayName=" + displayName
                + ", prevSyncTime=" + prevSyncTime + ", nextSyncTime=" + nextSyncTime
                + ", syncInterval=" + syncInterval + ", unseenCount=" + unseenCount
                + ", notify=" + notify + "]";
    }
}
