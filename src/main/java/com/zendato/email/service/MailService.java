/*
 * Runs a started Android service that keeps per-account polling times in a static map of
 * SyncReport objects. It arms a single wakeup alarm for the account due soonest, and it posts
 * new-mail and send-failure notifications. Callers use the static start helpers, which send
 * explicit intents. onStartCommand switches on the intent's action: it handles cancel and reset
 * inline and hands wakeup, notify, send-fail and reschedule work to task objects that receive this
 * service and the start id. The alarm intent carries account-id and last-sync-time pairs, which
 * restoreSyncReports reads back so sync timing outlives the process. Most access to syncReports
 * and pendingMessages synchronizes on syncReports.
 */
package com.zendato.email.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.zendato.email.R;
import com.zendato.email.activity.MailNotificationActivity;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.core.ClientRegistry;
import com.zendato.email.core.ContactPhotoLoader;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.mail.MailAddress;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.NotificationController;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageBodyStore;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.util.HtmlTextExtractor;
import com.zendato.email.util.MailboxDisplayResources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class MailService extends Service {

    /**
     * Actions dispatched by onStartCommand. WAKEUP is also the action of every alarm PendingIntent
     * built by createAlarmIntent. NOTIFY and SENDFAIL are reused as the actions of the intents
     * that notifications open in MailNotificationActivity, which keeps those two content intents
     * distinct from each other.
     */
    public final static String ACTION_SYNCMAIL_WAKEUP = "com.zendato.email.intent.action.MAIL_SERVICE_WAKEUP";
    public final static String ACTION_SYNCMAIL_NOTIFY = "com.zendato.email.intent.action.MAIL_SERVICE_NOTIFY";
    public final static String ACTION_SYNCMAIL_RESCHEDULE = "com.zendato.email.intent.action.MAIL_SERVICE_RESCHEDULE";
    public final static String ACTION_SYNCMAIL_CANCEL = "com.zendato.email.intent.action.MAIL_SERVICE_CANCEL";
    public final static String ACTION_SYNCMAIL_RESET = "com.zendato.email.intent.action.MAIL_SERVICE_RESET";
    public final static String ACTION_SYNCMAIL_SENDFAIL = "com.zendato.email.intent.action.MAIL_SERVICE_SENDFAIL";

    /**
     * Extras read back in onStartCommand. A missing account or mailbox extra becomes
     * ACCOUNT_ID_NONE (-1), and a missing mailbox type becomes 64.
     */
    public static final String EXTRA_ACCOUNT = "com.zendato.email.intent.extra.ACCOUNT";
    public static final String EXTRA_MAILBOX = "com.zendato.email.intent.extra.MAILBOX";
    public static final String EXTRA_MAILBOX_TYPE = "com.zendato.email.intent.extra.MAILBOX_TYPE";

    /**
     * EXTRA_ACCOUNT_INFO holds a flat long array of (accountId, prevSyncTime) pairs written by
     * rescheduleAlarm. EXTRA_WATCHDOG is only ever put with the value true, and only on alarms
     * armed by setWatchdog.
     */
    public static final String EXTRA_ACCOUNT_INFO = "com.zendato.email.intent.extra.ACCOUNT_INFO";
    public static final String EXTRA_WATCHDOG = "com.zendato.email.intent.extra.WATCHDOG";

    /**
     * EXTRA_UNSVIEW_NEWIDS carries the ids of the messages to list in a notification.
     * EXTRA_MESSAGE_ID is added only for a single-message notification. EXTRA_MAILBOX_IDS holds
     * the distinct mailbox ids collected from pendingMessages.
     */
    public static final String EXTRA_UNSVIEW_NEWIDS = "com.zendato.email.intent.extra.UNSEEN_NEWIDS";
    public static final String EXTRA_MESSAGE_ID = "com.zendato.email.intent.extra.MESSAGE_ID";
    public static final String EXTRA_MAILBOX_IDS = "com.zendato.email.intent.extra.MAILBOX_IDS";

    public static final int NOTICE_NOTIFICATION_ID = 6;

    /**
     * Fallback delay used when no account has a positive sync interval but some mailbox still
     * polls: 5 * 60 * 1000 = 300000 ms after now.
     */
    private static final int CHECK_MINUTES = 5;

    /**
     * -1 means "no specific account", and is also used as "no mailbox" and as the not-found result
     * of findMailboxIdOfType. -2 is understood only by setupSyncReports, where it forces a full
     * rebuild of the map.
     */
    private static final long ACCOUNT_ID_NONE = -1;
    private static final long ACCOUNT_ID_ALL = -2;

    /**
     * Static so every service instance in the process shares them. syncReports maps a boxed
     * account id to its SyncReport, and its monitor also guards pendingMessages in the reset and
     * notify paths. pendingMessages holds PendingMailbox entries that the notification builders
     * read but never clear; only the reset action clears them.
     */
    static HashMap syncReports = new HashMap();
    static ArrayList pendingMessages = new ArrayList();

    /**
     * pollingQueue is cleared under its own monitor on reset. queueLock is taken while
     * syncOneAccount adds a polled mailbox to its queue.
     */
    static ArrayList pollingQueue = new ArrayList();
    static Object queueLock = new Object();

    /**
     * Reassigned on every start command that has a non-null intent. createAlarmIntent and
     * getSenderPhoto use context, so they depend on onStartCommand having run first on this
     * instance.
     */
    MailingController syncController = null;
    AccountCache mailStore = null;
    Context context = null;
    private ContentResolver contentResolver;
    /**
     * Sets newMessageCount to 0. The reset action writes it to every account row by passing a null
     * selection.
     */
    static ContentValues resetValues;
    /**
     * Cleared at the start of every syncOneAccount call and set only through setSyncing.
     */
    boolean syncing = false;

    static {
        resetValues = new ContentValues();
        resetValues.put("newMessageCount", Integer.valueOf(0));
    }

    /**
     * Static helper that flips the syncing flag on an explicit service reference rather than on
     * this.
     */
    static void setSyncing(MailService service) {
        service.syncing = true;
    }

    /**
     * Asks the service to cancel the sync notification and recompute the wakeup alarm through a
     * RescheduleTask.
     */
    public static void startReschedule(Context context) {
        Intent i = new Intent();
        if (DebugLog.enabled) {
            DebugLog.trace();
        }
        i.setClass(context, MailService.class);
        i.setAction(ACTION_SYNCMAIL_RESCHEDULE);
        context.startService(i);
    }

    /**
     * Asks the service to post the send-failure notification from a background SendFailTask.
     */
    public static void startSendFail(Context context) {
        Intent i = new Intent(ACTION_SYNCMAIL_SENDFAIL);
        i.setClass(context, MailService.class);
        context.startService(i);
    }

    /**
     * Packs the account, the updated mailbox, its type and the new message ids into a NOTIFY
     * intent. onStartCommand unpacks them with defaults of -1, -1, 64 and null.
     */
    public static void startNotify(Context context, long accountKey, long updateMailboxKey,
            int mailboxType, long[] newMessageId) {

        Intent i = new Intent(ACTION_SYNCMAIL_NOTIFY);
        if (DebugLog.enabled) {
            String s = "actionNotifyNewMessages - notify NewMessage, accountId=[" + accountKey + "]";
            DebugLog.trace();
        }
        i.setClass(context, MailService.class);
        i.putExtra(EXTRA_ACCOUNT, accountKey);
        i.putExtra(EXTRA_MAILBOX, updateMailboxKey);
        i.putExtra(EXTRA_MAILBOX_TYPE, mailboxType);
        i.putExtra(EXTRA_UNSVIEW_NEWIDS, newMessageId);
        context.startService(i);
    }

    /**
     * Asks the service to zero every unseen count and drop all queued notification and polling
     * state.
     */
    public static void startReset(Context context) {
        Intent i = new Intent(ACTION_SYNCMAIL_RESET);
        i.setClass(context, MailService.class);
        context.startService(i);
    }

    /**
     * Each branch either stops this start id itself or passes the id to a task, so the service is
     * not left running with a handled command. A null intent does nothing except stop the given
     * start id.
     */
    @Override
    public int onStartCommand(Intent i, int flags, int startId) {

        super.onStartCommand(i, flags, startId);
        if (i == null) {
            this.stopSelf(startId);
        } else {
            String action = i.getAction();
            long accountId = i.getLongExtra(EXTRA_ACCOUNT, ACCOUNT_ID_NONE);
            // Refreshes the shared collaborators before any branch runs, so background tasks and
            // createAlarmIntent see the current controller, store and context.
            syncController = ControllerFactory.getController(this);
            mailStore = AccountCache.getInstance();
            contentResolver = getContentResolver();
            context = this;
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            // Wakeup work runs off the main thread. The task gets the whole intent, which still
            // carries EXTRA_ACCOUNT_INFO for restoreSyncReports.
            if (ACTION_SYNCMAIL_WAKEUP.equals(action)) {
                BackgroundTask.execute(new WakeupTask(this, i, accountId, alarmManager, startId));
            } else if (ACTION_SYNCMAIL_CANCEL.equals(action)) {
                if (DebugLog.enabled) {
                    DebugLog.trace();
                }
                AlarmManager pm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                PendingIntent pi = createAlarmIntent(ACCOUNT_ID_NONE, null, false);
                if (DebugLog.enabled) {
                    DebugLog.trace();
                }
                pm.cancel(pi);
                this.stopSelf(startId);
            } else if (ACTION_SYNCMAIL_RESET.equals(action)) {
                if (DebugLog.enabled) {
                    DebugLog.trace();
                }
                try {
                    synchronized (syncReports) {
                        pendingMessages.clear();
                        Iterator it = syncReports.values().iterator();
                        while (it.hasNext()) {
                            SyncReport syncReport;
                            syncReport = (SyncReport) it.next();
                            syncReport.unseenCount = 0;
                        }
                    }
                    synchronized (pollingQueue) {
                        pollingQueue.clear();
                    }
                    context.getContentResolver().update(Account.CONTENT_URI, resetValues, null, null);

                } catch (Exception ex) {
                    if (DebugLog.enabled) {
                        DebugLog.error("MailService",
                                "onStartCommand - [ACTION_RESET_COUNT] Exception=" + ex.getMessage(), ex);
                    }
                }

                this.stopSelf(startId);

            } else if (ACTION_SYNCMAIL_RESCHEDULE.equals(action)) {
                if (DebugLog.enabled) {
                    DebugLog.trace();
                }
                NotificationManager notifyMgr = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                NotificationController.getInstance().cancelSyncNotification(
                        notifyMgr);
                RescheduleTask task = new RescheduleTask(
                        this, alarmManager, startId);
                task.execute();
            } else if (ACTION_SYNCMAIL_NOTIFY.equals(action)) {

                long notifyAccoutId = i.getLongExtra(EXTRA_ACCOUNT, ACCOUNT_ID_NONE);
                long notifyMailboxId = i.getLongExtra(EXTRA_MAILBOX, ACCOUNT_ID_NONE);
                int checkType = i.getIntExtra(EXTRA_MAILBOX_TYPE, 64);
                int notifyStartId = startId;
                long[] notifyUnseenIds = i.getLongArrayExtra(EXTRA_UNSVIEW_NEWIDS);
                BackgroundTask.execute(new NotifyTask(this, notifyAccoutId, notifyMailboxId,
                        notifyUnseenIds, checkType, notifyStartId));
            } else if (ACTION_SYNCMAIL_SENDFAIL.equals(action)) {
                BackgroundTask.execute(new SendFailTask(this, startId));
            }
        }
        // The service asks not to be restarted with a null intent after being killed. A later run
        // comes only from the alarm PendingIntent or from a new start call.
        return START_NOT_STICKY;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DebugLog.enabled) {
            DebugLog.trace();
        }
    }

    /**
     * Linear scan of pendingMessages for an entry whose account and mailbox ids both match. No
     * lock is taken here.
     */
    static boolean hasPendingNotification(long accountId, long mailboxId) {
        for (PendingMailbox pending : (ArrayList<PendingMailbox>) pendingMessages) {
            if (pending.accountId == accountId && pending.mailboxId == mailboxId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds every report from the account table while keeping each surviving account's
     * prevSyncTime, then recomputes nextSyncTime from it. Example: prevSyncTime 100000 ms and a
     * 15-minute interval give 100000 + 15 * 60000 = 1000000. Unseen counts are not carried over;
     * setupSyncReports starts them at 0. New accounts start with both times at 0, so they count as
     * due.
     */
    static void refreshSyncReports(MailService service) {
        synchronized (syncReports) {
            // Copied before the rebuild because ACCOUNT_ID_ALL makes setupSyncReports clear the
            // map.
            HashMap oldReports = new HashMap(syncReports);
            service.setupSyncReports(ACCOUNT_ID_ALL);
            for (SyncReport report : (Collection<SyncReport>) syncReports.values()) {
                SyncReport oldReport = (SyncReport) oldReports.get(report.accountId);
                if (oldReport != null) {
                    report.prevSyncTime = oldReport.prevSyncTime;
                    // A prevSyncTime of 0 means the account never synced. Such a report keeps the
                    // nextSyncTime of 0 that setupSyncReports gave it, so it stays due at once.
                    if (report.syncInterval > 0 && report.prevSyncTime != 0) {
                        report.nextSyncTime = report.prevSyncTime + report.syncInterval * 1000 * 60;
                    }
                    if (DebugLog.enabled) {
                        String s = "refreshSyncReports - refresh SyncReports, accountId=[" + report.accountId
                                + "], prevSyncTime=[" + report.prevSyncTime + "], nextSyncTime=["
                                + report.nextSyncTime + "]";
                        DebugLog.trace();
                    }
                }
            }
        }
    }

    /**
     * Pushes the account's next sync one minute past now and arms a watchdog alarm for it.
     * Accounts with no report, or with a non-positive interval, are left alone and get no alarm.
     */
    static void scheduleRetry(MailService service, AlarmManager alarmManager, long accountId) {
        SyncReport report = (SyncReport) syncReports.get(accountId);
        if (report != null && report.syncInterval > 0) {
            report.nextSyncTime = SystemClock.elapsedRealtime() + 60000L;
            service.setWatchdog(alarmManager, accountId);
        }
    }

    /**
     * Picks the report due soonest and sets one alarm for it. A report that never synced, or whose
     * nextSyncTime is already behind now, sets nextCheckTime to 0, so the alarm fires at once. A
     * later report with a future time cannot beat 0, but a later overdue report replaces the
     * chosen account. As a result, among several overdue accounts the last one iterated wins.
     * Reports with a non-positive interval are ignored.
     */
    final void rescheduleAlarm(AlarmManager alarmManager) {
        ensureSyncReports(ACCOUNT_ID_NONE);
        synchronized (syncReports) {

            SyncReport earliestSyncReport = null;
            // Two slots per report, holding the id and then the prevSyncTime. Only reports with a
            // positive interval fill slots, and the rest are set to -1. Example: three reports,
            // two with intervals, give length 6 with slots 4 and 5 set to -1. restoreSyncReports
            // finds no report for id -1 and skips that pair.
            long[] accountInfo = new long[syncReports.size() * 2];
            int i = 0;
            long t = SystemClock.elapsedRealtime();
            long nextCheckTime = Long.MAX_VALUE;

            for (Object element : syncReports.values()) {
                SyncReport report = (SyncReport) element;
                if (report.syncInterval > 0) {
                    long lastSyncTime = report.prevSyncTime;
                    long nextSyncTime = report.nextSyncTime;
                    if (lastSyncTime != 0 && nextSyncTime >= t) {
                        if (nextSyncTime < nextCheckTime) {
                            earliestSyncReport = report;
                            nextCheckTime = nextSyncTime;
                        }
                    } else {
                        earliestSyncReport = report;
                        nextCheckTime = 0;
                    }
                    accountInfo[i++] = report.accountId;
                    accountInfo[i++] = report.prevSyncTime;
                }
            }
            // Clear unused slots
            for (int j = i; j < accountInfo.length; j++) {
                accountInfo[j] = -1;
            }
            // -1 when no account has a positive interval. In that case the alarm only serves the
            // polling fallback below.
            long idToCheck = (earliestSyncReport == null ? ACCOUNT_ID_NONE
                    : earliestSyncReport.accountId);
            // The snapshot rides on the alarm so restoreSyncReports can reinstate last sync times
            // if the process has died before the alarm fires.
            PendingIntent LpendingIntent = createAlarmIntent(idToCheck, accountInfo, false);
            if (DebugLog.enabled) {
                String s = "reschedule - [CreateAlaramNotify] set AlramNotify, idToCheck=[" + idToCheck + "]";
                DebugLog.trace();
            }

            // No account is due on an interval. If no mailbox polls at all, the alarm is
            // cancelled. Otherwise a check is armed CHECK_MINUTES from now with the same
            // PendingIntent, which replaces any earlier alarm.
            if (earliestSyncReport == null) {
                boolean existPolling = mailStore.hasPollingMailbox();
                if (!existPolling) {
                    if (DebugLog.enabled) {
                        DebugLog.info("MailService",
                                "reschedule - [Alarm Cancel] existPolling=FALSE, Alarm cancel");
                    }
                    alarmManager.cancel(LpendingIntent);
                } else {
                    long triggerTime = SystemClock.elapsedRealtime() + CHECK_MINUTES * 60 * 1000;
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            triggerTime, LpendingIntent);
                    if (DebugLog.enabled) {
                        DebugLog.info("MailService", "reschedule - [Alarm Cancel]" +
                                " set WatchDog, nextCheckTime=" + triggerTime
                                + ", " + formatTime(triggerTime));
                    }
                }
            } else {
                if (DebugLog.enabled) {
                    DebugLog.info("MailService", "reschedule - [Alarm Setting]" +
                            " nextCheckTime=[" + nextCheckTime + ", "
                            + formatTime(nextCheckTime)
                            + "], nextAccount=" + "[" + earliestSyncReport + "]");
                }
                // nextCheckTime is on the elapsedRealtime clock to match ELAPSED_REALTIME_WAKEUP.
                // A value of 0 lies in the past, so the alarm goes off immediately.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        nextCheckTime, LpendingIntent);
            }

        }
    }

    /**
     * Used only in log text. Date reads the value as epoch milliseconds, so an elapsed-realtime
     * value prints as the time of day at that offset from the epoch.
     */
    private static String formatTime(long value) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(value);
        return simpleDateFormat.format(date);
    }

    /**
     * Static wrapper so code holding a service reference can reach the private setWatchdog.
     */
    static void startWatchdog(MailService service, AlarmManager alarmManager, long accountId) {
        service.setWatchdog(alarmManager, accountId);
    }

    /**
     * Arms a wakeup 60 s from now for one account, flagged as a watchdog and carrying no account
     * info. The PendingIntent is the same one rescheduleAlarm uses, so this replaces any pending
     * sync alarm rather than adding a second.
     */
    private void setWatchdog(AlarmManager alarmManager, long accountId) {
        PendingIntent pendingIntent = createAlarmIntent(accountId, null, true);
        long triggerTime = SystemClock.elapsedRealtime() + 1000 * 60;
        if (DebugLog.enabled) {
            DebugLog.debug("MailService", "setWatchdog - " +
                    "set Watchdog, accountId=[" + accountId + "], nextCheckTime=["
                    + triggerTime + ", "
                    + formatTime(triggerTime) + "]");
        }

        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
    }

    /**
     * Every call returns the same PendingIntent token: the same component, action and request code
     * 0. FLAG_UPDATE_CURRENT swaps in the new extras, so the token always carries the latest
     * account id, info array and watchdog flag. A later non-watchdog call drops the watchdog
     * extra. A null accountInfo is stored as a null extra, which restoreSyncReports handles.
     */
    private PendingIntent createAlarmIntent(long checkId, long[] accountInfo,
            boolean isCheckIdWatchdog) {
        Intent service = new Intent();
        service.setClass(context, MailService.class);
        service.setAction(ACTION_SYNCMAIL_WAKEUP);
        service.putExtra(EXTRA_ACCOUNT, checkId);
        service.putExtra(EXTRA_ACCOUNT_INFO, accountInfo);

        if (isCheckIdWatchdog) {
            service.putExtra(EXTRA_WATCHDOG, true);
        }
        if (DebugLog.enabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("createAlarmIntent - creaet AlarmIntent, ");
            sb.append("checkId=[");
            sb.append(checkId);
            sb.append("], isWatchdog=[");
            sb.append((isCheckIdWatchdog ? "TRUE" : "FALSE"));
            sb.append("]");
            sb.toString();
            DebugLog.trace();
        }
        return PendingIntent.getService(context, 0, service,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns false without polling when the account has no mailbox of type 0, cannot be restored,
     * or has no polling mailboxes. Otherwise it calls pollingMailbox once per polling mailbox. A
     * nonzero return adds that mailbox to the queue given to its QueuePollTask and makes the
     * result true. An exception stops the loop, is logged, and leaves whatever result was reached
     * so far. The cursor is closed on every path past its query.
     */
    final boolean syncOneAccount(MailingController controller, AlarmManager alarmManager,
            long checkAccountId,
            int startId) {
        if (DebugLog.enabled) {
            String s = "syncOneAccount - sync OneAccount, checkAccountId=[" + checkAccountId
                    + "], startId=[" + startId + "]";
            DebugLog.trace();
        }
        Account acct;
        boolean ret = false;
        // findMailboxIdOfType answers -1 when the account has no mailbox of type 0. Such an
        // account is not polled at all.
        if (MailboxRecord.findMailboxIdOfType(checkAccountId, 0) == ACCOUNT_ID_NONE) {
            return false;
        }
        acct = Account.restore(checkAccountId);
        if (acct == null) {
            return false;
        }
        Cursor mailboxes = null;
        try {

            this.syncing = false;
            mailboxes = mailStore.queryPollingMailboxes(checkAccountId);
            if (mailboxes == null) {
                return false;
            }
            if (!mailboxes.moveToFirst()) {
                return false;
            }
            MailboxRecord lastBox;
            Queue<MailboxRecord> tmpQueue;
            do {
                lastBox = (MailboxRecord) EmailContent.getContent(mailboxes, MailboxRecord.class);
                // A fresh queue is made for each mailbox and handed to both the task and, on
                // success, the add below. Queues are therefore never shared between mailboxes.
                tmpQueue = new LinkedList<MailboxRecord>();
                long synchedMillis = controller.pollingMailbox(acct, lastBox,
                        PreferenceStore.themeManager, new QueuePollTask(this, tmpQueue,
                                startId, alarmManager));
                if (synchedMillis != 0) {
                    synchronized (queueLock) {
                        if (DebugLog.enabled) {
                            DebugLog.debug("MailService", "syncOneAccount - add mailbox= + "
                                    + lastBox.displayName + " to mQueuePolling");
                        }
                        tmpQueue.add(lastBox);
                        // Same as ret = true. Once any mailbox is queued, the method reports
                        // success.
                        ret |= true;
                    }
                }
            } while (mailboxes.moveToNext());

        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.error("MailService", "syncOneAccount - Exception=[" + e.getMessage()
                        + "]", e);
            }
        } finally {
            if (mailboxes != null) {
                mailboxes.close();
            }
        }

        return ret;
    }

    /**
     * Fills the map under its lock, so callers may call setupSyncReports indirectly without
     * holding the lock themselves.
     */
    private void ensureSyncReports(long accountId) {

        synchronized (syncReports) {
            setupSyncReports(accountId);
        }
    }

    /**
     * Both callers hold the syncReports lock. ACCOUNT_ID_ALL clears the map and reloads every
     * account. ACCOUNT_ID_NONE loads every account only when the map is empty. A specific id is
     * skipped if it is present; otherwise that one account is loaded, or every account if it
     * cannot be restored. Loading every account replaces existing entries, which resets their
     * timing.
     */
    private void setupSyncReports(long checkAccountId) {
        Account[] accts;
        Account acct;
        if (checkAccountId == ACCOUNT_ID_ALL) {
            syncReports.clear();
            checkAccountId = ACCOUNT_ID_NONE;
        } else {
            if (checkAccountId == ACCOUNT_ID_NONE) {
                if (syncReports.size() > 0) {
                    return;
                }
            } else if (syncReports.containsKey(Long.valueOf(checkAccountId))) {
                return;
            }
        }

        if (checkAccountId != ACCOUNT_ID_NONE
                && (acct = Account.restore(checkAccountId)) != null) {
            accts = new Account[] {
                acct
            };
        } else {
            accts = mailStore.getAccounts();
        }
        int N = accts.length;

        for (int i = 0; i < N; i++) {
            Account account = accts[i];
            // Accounts with an empty address, or without positive receive and send host-auth keys,
            // get no report. updateSyncReport and the alarm logic then treat them as unknown.
            if (!TextUtils.isEmpty(account.emailAddress) && account.hostAuthKeyRecv > 0
                    && account.hostAuthKeySend > 0) {
                SyncReport mSyncReport = new SyncReport((byte) 0);
                int mSyncInterval = account.syncInterval;
                int mSyncStatus = account.flags;

                mSyncReport.accountId = account.id;
                mSyncReport.prevSyncTime = 0;
                // A positive interval starts the account as due now (0). Otherwise -1 marks it as
                // never scheduled.
                mSyncReport.nextSyncTime = (mSyncInterval > 0 ? 0 : -1);
                mSyncReport.unseenCount = 0;
                mSyncReport.syncInterval = mSyncInterval;
                // Bit 0 of the account flags turns notifications on. Example: flags 5 gives 5 & 1
                // = 1, so notify is true.
                mSyncReport.notify = (mSyncStatus & 1) != 0;
                mSyncReport.displayName = account.displayName;

                if (DebugLog.enabled) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("setupSyncReportsLocked - Add SyncReport,");
                    sb.append(" accountId=[");
                    sb.append(mSyncReport.accountId);
                    sb.append("], syncInterval=[");
                    sb.append(mSyncInterval);
                    sb.append("], flags=[");
                    sb.append(mSyncStatus);
                    sb.append("]");
                    DebugLog.info("MailService", sb.toString());
                }
                syncReports.put(mSyncReport.accountId, mSyncReport);
            }
        }
    }

    /**
     * Stamps now as the account's prevSyncTime and lets SyncReport compute the next check. Returns
     * null when the account has no report, including one filtered out by setupSyncReports; in that
     * case nothing is updated.
     */
    final SyncReport updateSyncReport(long id) {
        ensureSyncReports(id);
        SyncReport syncReportForThisAccount = null;
        synchronized (syncReports) {
            syncReportForThisAccount = (SyncReport) syncReports.get(id);
            if (syncReportForThisAccount == null) {
                if (DebugLog.enabled) {
                    String s = "No account to update for id=" + Long.toString(id);
                    DebugLog.trace();
                }
                return null;
            }
            long time = SystemClock.elapsedRealtime();
            syncReportForThisAccount.prevSyncTime = time;
            SyncReport.rescheduleNextSyncCheck(syncReportForThisAccount);
            if (DebugLog.enabled) {
                String s = "update account " + syncReportForThisAccount.toString();
                DebugLog.trace();
            }
        }
        return syncReportForThisAccount;
    }

    /**
     * Reads the pairs saved by rescheduleAlarm and fills in prevSyncTime only for reports still at
     * 0. A time already recorded in memory therefore wins over the snapshot. rescheduleAlarm
     * always writes an even-length array, so the pair-wise reads stay in bounds. Padding pairs
     * with id -1 match no report.
     */
    final void restoreSyncReports(Intent intent) {
        if (DebugLog.enabled) {
            DebugLog.trace();
        }
        ensureSyncReports(ACCOUNT_ID_NONE);
        synchronized (syncReports) {
            long[] accountInfo = intent.getLongArrayExtra(EXTRA_ACCOUNT_INFO);
            if (accountInfo != null) {
                int N = accountInfo.length;
                for (int i = 0; i < N;) {
                    long accountId = accountInfo[i++];
                    long lastSyncTime = accountInfo[i++];
                    SyncReport report = (SyncReport) syncReports.get(accountId);
                    if (report != null && report.prevSyncTime == 0) {
                        report.prevSyncTime = lastSyncTime;
                        SyncReport.rescheduleNextSyncCheck(report);
                    }
                }
            } else {
                if (DebugLog.enabled) {
                    DebugLog.debug("MailService", "restoreSyncReports - "
                            + "no data in intent to restore, AccountInfo is NULL");
                }
            }
        }
    }

    /**
     * Looks up a contact photo for the first sender address. Only a photo shorter than the system
     * large-icon height is scaled, to exactly the large-icon width and height; larger photos are
     * returned as they are. Any exception is logged and yields null, which makes the caller fall
     * back to the generic icon.
     */
    private Bitmap getSenderPhoto(MessageRecord message) {
        try {
            Bitmap senderPhoto = null;
            MailAddress senderEmail = MailAddress.parseFirst(message.from);
            if (senderEmail != null) {
                String email = senderEmail.getAddress();
                if (!TextUtils.isEmpty(email)) {
                    senderPhoto = ContactPhotoLoader.load(context, email).photo;
                    if (senderPhoto != null) {
                        Resources res = context.getResources();
                        int icon_h = res.getDimensionPixelSize(
                                android.R.dimen.notification_large_icon_height);
                        int icon_w = res.getDimensionPixelSize(
                                android.R.dimen.notification_large_icon_width);
                        if (senderPhoto.getHeight() < icon_h) {
                            senderPhoto = Bitmap.createScaledBitmap(
                                    senderPhoto, icon_w, icon_h, true);
                        }
                    }
                }
            }
            return senderPhoto;
        } catch (Exception e) {
            DebugLog.error("MailService", "getSenderPhoto - " +
                    "Exception=" + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns content unchanged, possibly null, when dispName is empty. Otherwise it returns
     * dispName alone, or "dispName content", with only the dispName part styled. The string starts
     * with dispName, so indexOf finds it at 0.
     */
    private static CharSequence buildSubText(Context context, String dispName, String content) {
        if (!TextUtils.isEmpty(dispName)) {
            if (TextUtils.isEmpty(content)) {
                TextAppearanceSpan tas1 = new TextAppearanceSpan(context,
                        R.style.NotificationPrimaryText);
                SpannableString spanString1 = new SpannableString(dispName);
                spanString1.setSpan(tas1, 0, dispName.length(), 0);
                return spanString1;
            } else {
                TextAppearanceSpan tas1 = new TextAppearanceSpan(context,
                        R.style.NotificationPrimaryText);
                String mailBody = String.format("%s %s", dispName, content);
                SpannableString spanString1 = new SpannableString(mailBody);
                int start = mailBody.indexOf(dispName);
                spanString1.setSpan(tas1, start, start + dispName.length(), 0);
                return spanString1;
            }
        }
        return content;
    }

    /**
     * Builds one inbox line per message: the friendly sender list, then the subject. When the
     * subject is empty, the body preview is used, taking plain text first and converted HTML only
     * when the plain text is empty. The body is cut to 640 characters before whitespace is
     * collapsed. Example: "Hi\r\n\r\n  there" becomes "Hi   there", then "Hi there".
     */
    private static CharSequence buildMessageLine(Context context, MessageRecord newMailData) {
        String contactLine = MailAddress.toFriendlyList(
                MailAddress.unpack(newMailData.from));
        CharSequence contentLine = newMailData.subject;
        if (TextUtils.isEmpty(contentLine)) {
            MessageBodyStore body =
                    MessageBodyStore.forMessage(newMailData.id);
            String bodyText = body.textContent;
            contentLine = bodyText;
            if (TextUtils.isEmpty(body.textContent)
                    && !TextUtils.isEmpty(body.htmlContent)) {
                bodyText = HtmlTextExtractor.toPlainText(body.htmlContent);
                contentLine = bodyText;
            }
            if (!TextUtils.isEmpty(contentLine)) {
                if (bodyText.length() > 640) {
                    bodyText = bodyText.
                            substring(0, 640);
                }
                contentLine = bodyText.
                        replaceAll("(\\r|\\n)+", " ").
                        replaceAll("\\s+", " ").trim();
            }
        }
        // The sender part is styled wherever it first appears in the formatted resource string.
        // With no sender, the bare content line is returned, which may be null.
        if (!TextUtils.isEmpty(contactLine)) {
            if (TextUtils.isEmpty(contentLine)) {
                TextAppearanceSpan tas1 = new TextAppearanceSpan(context,
                        R.style.NotificationPrimaryText);
                SpannableString spanString1 = new SpannableString(contactLine);
                spanString1.setSpan(tas1, 0, contactLine.length(), 0);
                return spanString1;
            } else {
                TextAppearanceSpan tas1 = new TextAppearanceSpan(context,
                        R.style.NotificationPrimaryText);
                String mailBody = context.getString(
                        R.string.notification_multiple_new_message_item,
                        contactLine, contentLine);

                SpannableString spanString1 = new SpannableString(mailBody);
                int contactLineStart = mailBody.indexOf(contactLine);
                spanString1.setSpan(tas1, contactLineStart, contactLineStart + contactLine.length(),
                        0);
                return spanString1;
            }
        }
        return contentLine;
    }

    /**
     * Uses the loaded message count when it is below ten and differs from the total,
     * otherwise the total unseen count.
     */
    private static int pickNotifyCount(int totalCount, int messageIds) {
        final int MAX_COUNT = 10;
        // Examples: total 15 with 3 loaded gives 3; total 15 with 12 loaded gives 15 because 12
        // reaches the cap; total 4 with 4 loaded gives 4.
        if (MAX_COUNT <= messageIds || totalCount == messageIds) {
            return totalCount;
        } else {
            return messageIds;
        }
    }

    /**
     * Under the syncReports lock, collects the distinct pending mailbox ids and whether any
     * pending mailbox type differs from mailboxType. It also sums the unseen counts and counts the
     * accounts whose count is non-zero. The notify flag, name and ringtone come only from the
     * triggering account's report, read from the stored account row when it can be restored. If
     * that account has no unseen count, notify stays false and nothing is posted.
     */
    static void notifyNewMessages(MailService service, Context context, long accountId,
            long mailboxId, int mailboxType, long[] newMessageIds) {
        ArrayList notifyMailboxIds = new ArrayList();
        boolean mixedMailboxTypes;
        int accountsCount;
        String displayName;
        int unseenCount;
        boolean notify;
        String ringtone;
        synchronized (syncReports) {
            mixedMailboxTypes = false;
            for (PendingMailbox pending : (ArrayList<PendingMailbox>) pendingMessages) {
                // The long is boxed to Long, so contains compares by value against the Long
                // entries added below.
                if (!notifyMailboxIds.contains(pending.mailboxId)) {
                    notifyMailboxIds.add(Long.valueOf(pending.mailboxId));
                }
                if (mailboxType != pending.mailboxType) {
                    mixedMailboxTypes = true;
                }
            }
            accountsCount = 0;
            displayName = null;
            unseenCount = 0;
            ringtone = null;
            notify = false;
            for (SyncReport report : (Collection<SyncReport>) syncReports.values()) {
                if (report.unseenCount != 0) {
                    if (DebugLog.enabled) {
                        DebugLog.info("MailService",
                                "notifyNewMessages - notify NewMessages, report=[" + report.toString() + "]");
                    }
                    unseenCount += report.unseenCount;
                    accountsCount++;
                    if (report.accountId == accountId) {
                        Account account = Account.restore(accountId);
                        if (account != null) {
                            notify = (account.flags & 1) != 0;
                            displayName = account.displayName;
                            ringtone = account.ringtoneUri;
                        } else {
                            notify = report.notify;
                            displayName = report.displayName;
                        }
                    }
                }
            }
        }
        if (DebugLog.enabled) {
            DebugLog.info("MailService",
                    "notifyNewMessages - notify NewMessages, notify=[" + notify + "], accountsCount=["
                            + accountsCount + "], notiMailboxIds=[" + notifyMailboxIds.size() + "]");
        }
        if (notify) {
            PreferenceStore prefs = PreferenceStore.getInstance(context);
            boolean vibrate;
            boolean vibrateWhenSilent;
            Uri sound;
            // Quiet hours turn sound and vibration off, but the LED setting below still applies.
            // Outside quiet hours, the account ringtone is used, and the global ringtone only when
            // the account has none. Both vibration flags read isVibrate, so vibration follows that
            // preference alone.
            if (!isQuietHours(prefs)) {
                if (prefs.hasRingtone() && TextUtils.isEmpty(ringtone)) {
                    ringtone = prefs.getRingtone();
                }
                vibrate = prefs.isVibrate();
                vibrateWhenSilent = prefs.isVibrate();
                sound = !TextUtils.isEmpty(ringtone) ? Uri.parse(ringtone) : null;
            } else {
                vibrate = false;
                vibrateWhenSilent = false;
                sound = null;
            }
            // The active client is told about the new mail before the notification is built, and
            // this happens only when one is registered.
            if (ClientRegistry.getInstance().getActiveClient() != null) {
                MailingController.notifyNewMail(accountId, mailboxId, mailboxType);
            }
            ArrayList messages = service.mailStore.getMessages(newMessageIds);
            Notification.Builder builder = new Notification.Builder(context);
            boolean isMultiAccount = accountsCount > 1;
            boolean isMultiMailbox = notifyMailboxIds.size() > 1;
            if (DebugLog.enabled) {
                DebugLog.info("MailService",
                        new StringBuilder("getNotifyType - isMultiAccount=").append(isMultiAccount)
                                .append(", isMultiMailbox=").append(isMultiMailbox)
                                .append(", numAllUnread=").append(unseenCount).toString());
            }
            // 0: one message, 1: several messages in one mailbox,
            // 2: several mailboxes of one account, 3: several accounts
            int notifyType = !isMultiAccount && !isMultiMailbox && unseenCount == 1 ? 0
                    : !isMultiAccount && !isMultiMailbox ? 1
                    : !isMultiAccount && isMultiMailbox ? 2 : 3;
            MessageRecord message;
            // Example: one account, one pending mailbox and 3 unseen give type 1. One account with
            // two pending mailboxes gives 2. Any two accounts with unseen mail give 3. With no
            // pending mailboxes, one account and 1 unseen give 0.
            switch (notifyType) {
                case 0: {
                    // Only the first loaded message is shown. When none loaded, this case sets no
                    // content on the builder.
                    if (!messages.isEmpty()) {
                        message = (MessageRecord) messages.get(0);
                    } else {
                        message = null;
                    }
                    if (message != null) {
                        String sender = MailAddress.toFriendlyList(MailAddress.unpack(message.from));
                        if (sender == null) {
                            sender = "";
                        }
                        MailboxDisplayResources mailboxResources = MailboxDisplayResources.getInstance(context);
                        MailboxRecord mailbox = MailboxRecord.restore(mailboxId);
                        Bitmap senderPhoto = service.getSenderPhoto(message);
                        builder.setLargeIcon(senderPhoto == null
                                ? BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.stat_notify_email_generic)
                                : senderPhoto);
                        builder.setSmallIcon(R.drawable.stat_notify_email_generic);
                        // The ticker and title show only the sender. The subtext joins the account
                        // name with the localized mailbox name.
                        builder.setTicker(new SpannableString(sender));
                        builder.setSubText(buildSubText(context, displayName,
                                mailboxResources.getMailboxName(mailbox.type, mailbox.displayName)));
                        builder.setContentTitle(sender);
                        String subject = message.subject;
                        SpannableString subjectText;
                        if (subject == null) {
                            subjectText = null;
                        } else {
                            TextAppearanceSpan tas1 = new TextAppearanceSpan(context,
                                    R.style.NotificationPrimaryText);
                            subjectText = new SpannableString(subject);
                            subjectText.setSpan(tas1, 0, subject.length(), 0);
                        }
                        builder.setContentText(subjectText);
                        // The badge is the mailbox's unread count from the store, not the summed
                        // unseen count.
                        builder.setNumber(service.mailStore.getUnreadCount(mailboxId));
                        builder.setOngoing(false);
                        builder.setAutoCancel(true);

                        // Expanded view: subject followed by the start of the body
                        MessageBodyStore body = MessageBodyStore.forMessage(message.id);
                        String bigSubject = message.subject;
                        String bodyText = body.textContent;
                        CharSequence bigText = bodyText;
                        if (TextUtils.isEmpty(body.textContent)
                                && !TextUtils.isEmpty(body.htmlContent)) {
                            bodyText = HtmlTextExtractor.toPlainText(body.htmlContent);
                            bigText = bodyText;
                        }
                        if (!TextUtils.isEmpty(bigText)) {
                            if (bodyText.length() > 640) {
                                bodyText = bodyText.substring(0, 640);
                            }
                            bigText = bodyText.replaceAll("(\\r|\\n)+", " ")
                                    .replaceAll("\\s+", " ").trim();
                        }
                        if (!TextUtils.isEmpty(bigSubject)) {
                            if (TextUtils.isEmpty(bigText)) {
                                TextAppearanceSpan tas1 = new TextAppearanceSpan(context,
                                        R.style.NotificationPrimaryText);
                                SpannableString spanString1 = new SpannableString(bigSubject);
                                bigText = spanString1;
                                spanString1.setSpan(tas1, 0, bigSubject.length(), 0);
                            } else {
                                TextAppearanceSpan tas1 = new TextAppearanceSpan(context,
                                        R.style.NotificationPrimaryText);
                                String mailBody = String.format("%s\n%s", bigSubject, bigText);
                                SpannableString spanString1 = new SpannableString(mailBody);
                                bigText = spanString1;
                                int start = mailBody.indexOf(bigSubject);
                                spanString1.setSpan(tas1, start, start + bigSubject.length(), 0);
                            }
                        }
                        if (!TextUtils.isEmpty(bigText)) {
                            new Notification.BigTextStyle(builder).bigText(bigText);
                        }
                    }
                    break;
                }
                // Summary for several messages in one mailbox. The title count comes from
                // pickNotifyCount, and each loaded message adds one inbox line.
                case 1: {
                    int count = pickNotifyCount(unseenCount, messages.size());
                    String title = String.format(
                            context.getString(R.string.notification_multiple_new_messages_fmt),
                            Integer.valueOf(count));
                    MailboxDisplayResources mailboxResources = MailboxDisplayResources.getInstance(context);
                    MailboxRecord mailbox = MailboxRecord.restore(mailboxId);
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.stat_notify_email_multiple));
                    builder.setSmallIcon(R.drawable.stat_notify_email_generic);
                    builder.setTicker(new SpannableString(title));
                    builder.setSubText(buildSubText(context, displayName,
                            mailboxResources.getMailboxName(mailbox.type, mailbox.displayName)));
                    builder.setContentTitle(title);
                    builder.setContentText(null);
                    builder.setNumber(service.mailStore.getUnreadCount(mailboxId));
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    Notification.InboxStyle style = new Notification.InboxStyle(builder);
                    style.setBigContentTitle(title);
                    for (MessageRecord item : (ArrayList<MessageRecord>) messages) {
                        style.addLine(buildMessageLine(context, item));
                    }
                    message = null;
                    break;
                }
                // Summary for several mailboxes of one account. No mailbox name appears in the
                // subtext, and the badge uses the same count as the title.
                case 2: {
                    int count = pickNotifyCount(unseenCount, messages.size());
                    String title = String.format(
                            context.getString(R.string.notification_multiple_new_messages_fmt),
                            Integer.valueOf(count));
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.stat_notify_email_multiple));
                    builder.setSmallIcon(R.drawable.stat_notify_email_generic);
                    builder.setTicker(new SpannableString(title));
                    builder.setSubText(buildSubText(context, displayName, null));
                    builder.setContentTitle(title);
                    builder.setContentText(null);
                    builder.setNumber(count);
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    Notification.InboxStyle style = new Notification.InboxStyle(builder);
                    style.setBigContentTitle(title);
                    for (MessageRecord item : (ArrayList<MessageRecord>) messages) {
                        style.addLine(buildMessageLine(context, item));
                    }
                    message = null;
                    break;
                }
                // Summary for several accounts. When every pending mailbox has the same type and
                // that type is 0, the subtext names type 0 and the badge shows the store's total
                // unread count. Otherwise the subtext has only the account count and the badge
                // uses the title count.
                default: {
                    int count = pickNotifyCount(unseenCount, messages.size());
                    String title = String.format(
                            context.getString(R.string.notification_multiple_new_messages_fmt),
                            Integer.valueOf(count));
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.stat_notify_email_multiple));
                    builder.setSmallIcon(R.drawable.stat_notify_email_generic);
                    builder.setTicker(new SpannableString(title));
                    if (!mixedMailboxTypes && mailboxType == 0) {
                        MailboxDisplayResources mailboxResources = MailboxDisplayResources.getInstance(context);
                        builder.setSubText(buildSubText(context,
                                String.format(context.getString(R.string.notification_multiple_accounts_fmt),
                                        Integer.valueOf(accountsCount)),
                                mailboxResources.getMailboxTypeName(0)));
                        builder.setContentTitle(title);
                        builder.setContentText(null);
                        builder.setNumber(service.mailStore.getTotalUnreadCount());
                        builder.setOngoing(false);
                    } else {
                        builder.setSubText(buildSubText(context,
                                String.format(context.getString(R.string.notification_multiple_accounts_fmt),
                                        Integer.valueOf(accountsCount)),
                                null));
                        builder.setContentTitle(title);
                        builder.setContentText(null);
                        builder.setNumber(count);
                        builder.setOngoing(false);
                    }
                    builder.setAutoCancel(true);
                    Notification.InboxStyle style = new Notification.InboxStyle(builder);
                    style.setBigContentTitle(title);
                    for (MessageRecord item : (ArrayList<MessageRecord>) messages) {
                        style.addLine(buildMessageLine(context, item));
                    }
                    message = null;
                    break;
                }
            }
            // The tap target narrows only as far as the data allows: account -1 when several
            // accounts are involved, mailbox -1 when several mailboxes are involved, and type 64
            // when mailbox types are mixed.
            long notifyAccountId = isMultiAccount ? ACCOUNT_ID_NONE : accountId;
            long notifyMailboxId = isMultiMailbox ? ACCOUNT_ID_NONE : mailboxId;
            int notifyMailboxType = mixedMailboxTypes ? 64 : mailboxType;
            Intent intent = new Intent(context, MailNotificationActivity.class);
            intent.setAction(ACTION_SYNCMAIL_NOTIFY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(EXTRA_ACCOUNT, notifyAccountId);
            intent.putExtra(EXTRA_MAILBOX, notifyMailboxId);
            intent.putExtra(EXTRA_MAILBOX_TYPE, notifyMailboxType);
            // Only the single-message case leaves message set, so only that notification opens a
            // specific message.
            if (message != null) {
                intent.putExtra(EXTRA_MESSAGE_ID, message.getId());
            }
            if (!notifyMailboxIds.isEmpty()) {
                long[] mailboxIds = new long[notifyMailboxIds.size()];
                for (int i = 0; i < mailboxIds.length; i++) {
                    mailboxIds[i] = (Long) notifyMailboxIds.get(i);
                }
                intent.putExtra(EXTRA_MAILBOX_IDS, mailboxIds);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one content PendingIntent. Each
            // new-mail notification replaces the extras of the previous one.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
            Notification notification = builder.build();
            // Set after build so the chosen ringtone, or silence, overrides whatever the builder
            // put there.
            notification.sound = sound;
            boolean silent = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                    .getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
            // Any ringer mode other than normal counts as silent. Vibration is added when vibrate
            // is on, or when vibrateWhenSilent is on and the phone is silent.
            if (vibrate || vibrateWhenSilent && silent) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            // A setting of 0 leaves the light off. Other settings blink the mapped color 500 ms on
            // and 2000 ms off.
            int ledColor = prefs.getLedColorSetting();
            if (ledColor != 0) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.ledARGB = getLedColor(ledColor);
                notification.ledOnMS = 500;
                notification.ledOffMS = 2000;
            }
            NotificationManager notifyMgr = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            NotificationController.getInstance().showNewMailNotification(notifyMgr, notification);
            // Only the local id list is cleared. pendingMessages itself is emptied only by the
            // reset action.
            notifyMailboxIds.clear();
        }
    }

    /**
     * Gathers the same data under the same lock as notifyNewMessages, but builds a text-only
     * notification with the Notification constructor and setLatestEventInfo. Every report is
     * logged here, not only those with unseen mail. When notify is true, the triggering account's
     * report has unseen mail, so accountsCount is at least 1 and the final branch means several
     * accounts.
     */
    static void notifyNewMessagesLegacy(MailService service, Context context, long accountId,
            long mailboxId, int mailboxType, long[] newMessageIds) {
        ArrayList notifyMailboxIds = new ArrayList();
        boolean mixedMailboxTypes;
        int accountsCount;
        String displayName;
        int unseenCount;
        boolean notify;
        String ringtone;
        synchronized (syncReports) {
            mixedMailboxTypes = false;
            for (PendingMailbox pending : (ArrayList<PendingMailbox>) pendingMessages) {
                if (!notifyMailboxIds.contains(pending.mailboxId)) {
                    notifyMailboxIds.add(Long.valueOf(pending.mailboxId));
                }
                if (mailboxType != pending.mailboxType) {
                    mixedMailboxTypes = true;
                }
            }
            accountsCount = 0;
            displayName = null;
            unseenCount = 0;
            ringtone = null;
            notify = false;
            for (SyncReport report : (Collection<SyncReport>) syncReports.values()) {
                if (DebugLog.enabled) {
                    String s = "notifyNewMessages - notify NewMessages, report=[" + report.toString() + "]";
                    DebugLog.trace();
                }
                if (report.unseenCount != 0) {
                    unseenCount += report.unseenCount;
                    accountsCount++;
                    if (report.accountId == accountId) {
                        Account account = Account.restore(accountId);
                        if (account != null) {
                            notify = (account.flags & 1) != 0;
                            displayName = account.displayName;
                            ringtone = account.ringtoneUri;
                        } else {
                            notify = report.notify;
                            displayName = report.displayName;
                        }
                    }
                }
            }
        }
        if (DebugLog.enabled) {
            DebugLog.info("MailService",
                    "notifyNewMessages - notify NewMessages, notify=[" + notify + "], accountId=["
                            + accountId + "], mailboxId=[" + mailboxId + "], mailboxType=["
                            + mailboxType + "]");
        }
        if (notify) {
            PreferenceStore prefs = PreferenceStore.getInstance(context);
            boolean vibrate;
            boolean vibrateWhenSilent;
            Uri sound;
            if (!isQuietHours(prefs)) {
                if (prefs.hasRingtone() && TextUtils.isEmpty(ringtone)) {
                    ringtone = prefs.getRingtone();
                }
                vibrate = prefs.isVibrate();
                vibrateWhenSilent = prefs.isVibrate();
                sound = !TextUtils.isEmpty(ringtone) ? Uri.parse(ringtone) : null;
            } else {
                vibrate = false;
                vibrateWhenSilent = false;
                sound = null;
            }
            ClientRegistry registry = ClientRegistry.getInstance();
            String ticker = null;
            String title = null;
            String text = null;
            if (registry.getActiveClient() != null) {
                MailingController.notifyNewMail(accountId, mailboxId, mailboxType);
            }
            ArrayList messages = service.mailStore.getMessages(newMessageIds);
            MessageRecord message;
            if (!messages.isEmpty()) {
                message = (MessageRecord) messages.get(0);
            } else {
                message = null;
            }
            Intent intent;
            // With no message loaded, the notification shows a generic title and a pluralized
            // count. It has no tap intent.
            if (message == null) {
                ticker = service.getString(R.string.notification_new_title);
                title = service.getString(R.string.notification_new_title);
                text = service.getResources().getQuantityString(
                        R.plurals.notification_new_one_account_fmt, unseenCount,
                        Integer.valueOf(unseenCount), displayName);
                intent = null;
            } else if (accountsCount == 1) {
                if (prefs.isPrivacyMode()) {
                    ticker = service.getString(R.string.notification_new_title);
                    title = service.getString(R.string.notification_new_title);
                    text = service.getResources().getQuantityString(
                            R.plurals.notification_new_one_account_fmt, unseenCount,
                            Integer.valueOf(unseenCount), displayName);
                } else {
                    if (mailboxId != ACCOUNT_ID_NONE) {
                        if (unseenCount == 1) {
                            ticker = message.subject;
                            MailAddress sender = MailAddress.parseFirst(message.from);
                            title = sender != null ? sender.toFriendly() : null;
                            text = message.subject;
                        } else {
                            ticker = message.subject;
                            title = service.getResources().getQuantityString(
                                    R.plurals.notification_new_one_account_fmt, unseenCount,
                                    Integer.valueOf(unseenCount), displayName);
                            text = message.subject;
                        }
                    } else {
                        text = null;
                        ticker = null;
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = service.getString(R.string.notification_new_title);
                    }
                    if (TextUtils.isEmpty(text)) {
                        ticker = service.getString(R.string.notification_new_title);
                        text = service.getResources().getQuantityString(
                                R.plurals.notification_new_one_account_fmt, unseenCount,
                                Integer.valueOf(unseenCount), displayName);
                    }
                }
                // A mailbox is targeted only when exactly one pending mailbox exists. Zero or
                // several pending mailboxes open without a mailbox.
                long notifyMailboxId = notifyMailboxIds.size() != 1 ? ACCOUNT_ID_NONE : mailboxId;
                int notifyMailboxType = mixedMailboxTypes ? 64 : mailboxType;
                intent = new Intent(context, MailNotificationActivity.class);
                intent.setAction(ACTION_SYNCMAIL_NOTIFY);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(EXTRA_ACCOUNT, accountId);
                intent.putExtra(EXTRA_MAILBOX, notifyMailboxId);
                intent.putExtra(EXTRA_MAILBOX_TYPE, notifyMailboxType);
            } else {
                if (prefs.isPrivacyMode()) {
                    ticker = service.getString(R.string.notification_new_title);
                    title = service.getString(R.string.notification_new_title);
                    text = service.getResources().getQuantityString(
                            R.plurals.notification_new_multi_account_fmt, accountsCount,
                            Integer.valueOf(unseenCount), Integer.valueOf(accountsCount));
                } else {
                    if (mailboxId != ACCOUNT_ID_NONE) {
                        ticker = message.subject;
                        title = service.getResources().getQuantityString(
                                R.plurals.notification_new_multi_account_fmt, accountsCount,
                                Integer.valueOf(unseenCount), Integer.valueOf(accountsCount));
                        text = message.subject;
                    } else {
                        title = service.getResources().getQuantityString(
                                R.plurals.notification_new_multi_account_fmt, accountsCount,
                                Integer.valueOf(unseenCount), Integer.valueOf(accountsCount));
                    }
                    if (TextUtils.isEmpty(ticker)) {
                        ticker = service.getString(R.string.notification_new_title);
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = service.getString(R.string.notification_new_title);
                    }
                }
                long notifyMailboxId = notifyMailboxIds.size() != 1 ? ACCOUNT_ID_NONE : mailboxId;
                int notifyMailboxType = mixedMailboxTypes ? 64 : mailboxType;
                intent = new Intent(context, MailNotificationActivity.class);
                intent.setAction(ACTION_SYNCMAIL_NOTIFY);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(EXTRA_ACCOUNT, ACCOUNT_ID_NONE);
                intent.putExtra(EXTRA_MAILBOX, notifyMailboxId);
                intent.putExtra(EXTRA_MAILBOX_TYPE, notifyMailboxType);
            }
            if (intent != null && !notifyMailboxIds.isEmpty()) {
                long[] mailboxIds = new long[notifyMailboxIds.size()];
                for (int i = 0; i < mailboxIds.length; i++) {
                    mailboxIds[i] = (Long) notifyMailboxIds.get(i);
                }
                intent.putExtra(EXTRA_MAILBOX_IDS, mailboxIds);
            }
            // Left null only in the no-message case, so that notification does nothing when
            // tapped.
            PendingIntent contentIntent = intent == null ? null : PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification(R.drawable.stat_notify_email_generic, ticker,
                    System.currentTimeMillis());
            notification.setLatestEventInfo(context, title, text, contentIntent);
            notification.sound = sound;
            boolean silent = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                    .getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
            if (vibrate || vibrateWhenSilent && silent) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            int ledColor = prefs.getLedColorSetting();
            if (ledColor != 0) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.ledARGB = getLedColor(ledColor);
                notification.ledOnMS = 500;
                notification.ledOffMS = 2000;
            }
            NotificationManager notifyMgr = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            NotificationController.getInstance().showNewMailNotification(notifyMgr, notification);
            notifyMailboxIds.clear();
        }
    }

    /**
     * The local ringtone always starts null, so the global ringtone is used whenever the
     * preferences have one. The vibration and LED rules are the same as for new mail. The content
     * intent uses the SENDFAIL action, so its PendingIntent is separate from the new-mail one and
     * neither overwrites the other's extras.
     */
    static void notifySendFail(MailService service, Context context) {
        Uri sound = null;
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        boolean vibrate;
        boolean vibrateWhenSilent;
        if (!isQuietHours(prefs)) {
            String ringtone = null;
            if (prefs.hasRingtone() && TextUtils.isEmpty(ringtone)) {
                ringtone = prefs.getRingtone();
            }
            vibrate = prefs.isVibrate();
            vibrateWhenSilent = prefs.isVibrate();
            if (!TextUtils.isEmpty(ringtone)) {
                sound = Uri.parse(ringtone);
            }
        } else {
            vibrateWhenSilent = false;
            vibrate = false;
        }
        String ticker = service.getString(R.string.notification_send_fail_message);
        String title = service.getString(R.string.notification_send_fail_message);
        String text = service.getString(R.string.notification_send_fail_message_retry);
        Intent intent = new Intent(context, MailNotificationActivity.class);
        intent.setAction(ACTION_SYNCMAIL_SENDFAIL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.stat_notify_email_generic);
        builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = builder.build();
        notification.sound = sound;
        boolean silent = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        if (vibrate || vibrateWhenSilent && silent) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        int ledColor = prefs.getLedColorSetting();
        if (ledColor != 0) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = getLedColor(ledColor);
            notification.ledOnMS = 500;
            notification.ledOffMS = 2000;
        }
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        NotificationController.getInstance().showSendFailNotification(notifyMgr, notification);
    }

    /**
     * Same content, sound, vibration and LED rules as notifySendFail. The notification is built
     * with the Notification constructor and setLatestEventInfo, and the tap intent is attached
     * directly.
     */
    static void notifySendFailLegacy(MailService service, Context context) {
        Uri sound = null;
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        boolean vibrate;
        boolean vibrateWhenSilent;
        if (!isQuietHours(prefs)) {
            String ringtone = null;
            if (prefs.hasRingtone() && TextUtils.isEmpty(ringtone)) {
                ringtone = prefs.getRingtone();
            }
            vibrate = prefs.isVibrate();
            vibrateWhenSilent = prefs.isVibrate();
            if (!TextUtils.isEmpty(ringtone)) {
                sound = Uri.parse(ringtone);
            }
        } else {
            vibrateWhenSilent = false;
            vibrate = false;
        }
        String ticker = service.getString(R.string.notification_send_fail_message);
        String title = service.getString(R.string.notification_send_fail_message);
        String text = service.getString(R.string.notification_send_fail_message_retry);
        Intent intent = new Intent(context, MailNotificationActivity.class);
        intent.setAction(ACTION_SYNCMAIL_SENDFAIL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(R.drawable.stat_notify_email_generic, ticker,
                System.currentTimeMillis());
        notification.setLatestEventInfo(context, title, text, contentIntent);
        notification.sound = sound;
        boolean silent = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        if (vibrate || vibrateWhenSilent && silent) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        int ledColor = prefs.getLedColorSetting();
        if (ledColor != 0) {
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = getLedColor(ledColor);
            notification.ledOnMS = 500;
            notification.ledOffMS = 2000;
        }
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        NotificationController.getInstance().showSendFailNotification(notifyMgr, notification);
    }

    /**
     * Setting 2 maps to blue, 3 to red, 4 to yellow and 5 to white. Every other value, including
     * 1, falls back to green. The callers never pass 0 because they skip the light for it.
     */
    private static int getLedColor(int color) {
        switch (color) {
            case 2:
                return Color.BLUE;
            case 3:
                return Color.RED;
            case 4:
                return Color.YELLOW;
            case 5:
                return Color.WHITE;
            default:
                break;
        }
        return Color.GREEN;
    }

    /**
     * Whether the current time falls within the configured quiet hours; the range may wrap past
     * midnight.
     */
    private static boolean isQuietHours(PreferenceStore prefs) {
        try {
            if (!prefs.isQuietHoursEnabled()) {
                return false;
            }
            Calendar calendar = Calendar.getInstance();
            // Calendar.HOUR runs 0 to 11, so AM_PM is needed to get a 0–23 hour. Example: 3 PM
            // gives 3 + 12 = 15, and noon gives 0 + 12 = 12.
            int curHour = MailService.to24Hour(calendar.get(Calendar.AM_PM), calendar.get(Calendar.HOUR));
            int curMin = calendar.get(Calendar.MINUTE);
            Integer[] timeArray = PreferenceStore.parseQuietHours(prefs.getQuietHours());
            // The six values are read as AM/PM, hour and minute for the start time, then the same
            // three for the end time. Any other shape counts as not quiet.
            if (timeArray == null || timeArray.length != 6) {
                return false;
            }
            int fromHour = MailService.to24Hour(timeArray[0], timeArray[1]);
            int fromMin = timeArray[2];
            int toHour = MailService.to24Hour(timeArray[3], timeArray[4]);
            int toMin = timeArray[5];
            int fromTime = fromHour * 60 + fromMin;
            int toTime = toHour * 60 + toMin;

            int curTime = curHour * 60 + curMin;

            // intervalCmp is the window length in minutes, and intervalCur is the number of
            // minutes since the window opened. Example: 09:00–17:00 gives 480, and 12:00 gives
            // 180, which falls inside.
            int intervalCmp = toTime - fromTime;
            int intervalCur = curTime - fromTime;
            if (DebugLog.enabled) {
                int curTimeStr = MailService.toHhmm(curHour, curMin);
                int fromTimeStr = MailService.toHhmm(fromHour, fromMin);
                int toTimeStr = MailService.toHhmm(toHour, toMin);
                DebugLog.info("MailService",
                        "isNotifySlient - intervalCur=[" + intervalCur + "], intervalCmp=["
                                + intervalCmp + "], curTime=[" + curTimeStr + "], fromTime=["
                                + fromTimeStr + "], toTime=[" + toTimeStr + "]");
            }

            if (intervalCmp > 0) {
                if (intervalCmp >= intervalCur && intervalCur >= 0) {
                    return true;
                }
            } else {
                if (intervalCmp >= intervalCur || intervalCur >= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.error("MailService", "isNotifySlient - Exception=[" + e.getMessage()
                        + "]", e);
            }
        }
        return false;
    }

    /**
     * Used only for log text. Example: 7 and 5 format as "0705" and give 705.
     */
    private static int toHhmm(int hour, int minute) {
        String buffer = String.format("%02d%02d", hour, minute);
        return Integer.valueOf(buffer);
    }

    /**
     * Any value other than Calendar.AM is treated as PM. Example: PM with hour 11 gives 23.
     */
    private static int to24Hour(int ampm, int hour) {
        if (ampm == Calendar.AM) {
            return hour;
        } else {
            return hour + 12;
        }
    }

}
