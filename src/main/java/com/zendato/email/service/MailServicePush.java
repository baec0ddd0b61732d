package com.zendato.email.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.zendato.email.bridge.PrintDialogBridge;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.task.BackgroundTask;

/**
 * Keeps IMAP push running: starts the pushers of the accounts, restarts stopped ones and renews
 * their IDLE every 14 minutes by alarm, and stops once no pusher is left.
 */
public class MailServicePush extends Service {

    private static final String ACTION_PUSH_START = "com.zendato.email.intent.action.MAIL_SERVICE_PUSH_START";
    private static final String ACTION_PUSH_REFRESH = "com.zendato.email.intent.action.MAIL_SERVICE_PUSH_REFRESH";

    /**
     * A server may end an IDLE after 30 minutes without traffic, so pushers are renewed before.
     */
    static final long REFRESH_INTERVAL = 14 * 60 * 1000;

    public static void start(Context context) {
        Intent i = new Intent(ACTION_PUSH_START);
        i.setClass(context, MailServicePush.class);
        context.startService(i);
    }

    public static void refreshPushService(Context context) {
        Intent i = new Intent(ACTION_PUSH_REFRESH);
        i.setClass(context, MailServicePush.class);
        context.startService(i);
    }

    /**
     * A pusher that has to wait asks to be woken: the push service refreshes once the delay has
     * passed, restarting the pushers that stopped.
     */
    public static void notifyUser(Context context, PrintDialogBridge notifier, long delay) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay,
                createRefreshIntent(context));
    }

    private static PendingIntent createRefreshIntent(Context context) {
        Intent i = new Intent(ACTION_PUSH_REFRESH);
        i.setClass(context, MailServicePush.class);
        return PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A restart by the system brings a null intent: the pushers are started again.
        boolean start = intent == null || ACTION_PUSH_START.equals(intent.getAction());
        if (DebugLog.enabled) {
            DebugLog.debug("MailServicePush", "onStartCommand - start=[" + start + "], startId=["
                    + startId + "]");
        }
        BackgroundTask.execute(new PushRefreshTask(this, ControllerFactory.getController(this),
                start, startId));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * While a pusher runs, the next refresh is set; otherwise the alarm is cancelled and the
     * service stops.
     */
    final void scheduleRefresh(boolean pushing, int startId) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createRefreshIntent(this);
        if (pushing) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + REFRESH_INTERVAL, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
            stopSelf(startId);
        }
    }
}
