/*
 * Singleton that shows and cancels notifications under fixed int ids through a NotificationManager
 * passed in on each call, and records per id whether it was last shown or cancelled through this
 * class. The query methods answer from that record alone, so a notification dismissed by any other
 * path still reads as active until it is cancelled here or cancelAll runs.
 */
package com.zendato.email.mailing;

import android.app.Notification;
import android.app.NotificationManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows and cancels notifications and remembers which of them are currently active.
 */
public final class NotificationController {

    /**
     * Created lazily by getInstance and guarded by the class lock that method holds.
     */
    private static NotificationController instance = null;
    
    /**
     * Each id serves both as the NotificationManager id and as the map key for its active flag, so
     * the ids must differ from one another.
     */
    public static int ID_MESSAGE = 0;

    public static int ID_SYNC = 1;
    
    public static int ID_SEND = 2;
    
    public static int ID_ERROR = 3;
    
    public static int ID_ATTACHMENT = 4;
    
    public static int ID_OUTBOX = 5;

    /**
     * Maps an Integer id to a Boolean: true after a show, false after a cancel, absent if neither
     * has happened since the last cancelAll. ConcurrentHashMap lets the queries run from any
     * thread without extra locking.
     */
    private ConcurrentHashMap activeNotifications = new ConcurrentHashMap();
    
    private NotificationController() {
    }
    
    /**
     * Get the singleton instance of this class.
     * 
     * @return the singleton instance of this class
     */
    public static synchronized NotificationController getInstance() {
        // The synchronized method makes the null check and the creation atomic, so concurrent
        // first calls all get the same instance.
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }
    
    private boolean isActive(int nId) {
    	// The int is autoboxed to Integer, matching the keys that put stores; an id never touched
    	// yields null, which the next line turns into false.
    	Boolean isActive = (Boolean)activeNotifications.get(nId);
    	return isActive != null ? isActive : false;
    }

    private void showNotification(NotificationManager nm, int nId, Notification notification) {
    	// notify comes first, so if it throws, the id is not marked active.
    	nm.notify(nId, notification);
    	activeNotifications.put(nId, true);
    }

    private void cancelNotification(NotificationManager nm, int nId) {
    	nm.cancel(nId);
    	// Storing false instead of removing the key has the same effect on isActive, which treats
    	// an absent key as false.
    	activeNotifications.put(nId, false);
    }

    
    /**
     * Cancel all active Email notifications.
     */
    public final void cancelAll(NotificationManager nm) {
    	nm.cancelAll();
    	// Clearing resets every id to the absent state, which isActive reads as false.
    	activeNotifications.clear();
    }


    
    /**
     * Return whether or not the sync notification is showing.
     * 
     * @return true if sync notification is active, false otherwise
     */
    public final boolean isSyncShowing() {
    	return isActive(ID_SYNC);
    }

    public final boolean isOutboxShowing() {
    	return isActive(ID_OUTBOX);
    }

    /**
     * Return whether the new mail notification is showing.
     */
    public final boolean isNotifyEnabled() {
    	// Reports whether ID_MESSAGE, the id showNewMailNotification uses, was last shown rather
    	// than cancelled here.
    	return isActive(ID_MESSAGE);
    }

    public final void showSyncNotification(NotificationManager nm, Notification notification) {
    	showNotification(nm, ID_SYNC, notification);
    }

    public final void cancelSyncNotification(NotificationManager nm) {
    	cancelNotification(nm, ID_SYNC);
    }

    public final void showNewMailNotification(NotificationManager nm, Notification notification) {
    	showNotification(nm, ID_MESSAGE, notification);
    }

    public final void cancelNotifications(NotificationManager nm) {
    	// Cancels only the ID_MESSAGE notification; the sync, send-failure and outbox
    	// notifications stay.
    	cancelNotification(nm, ID_MESSAGE);
    }

    public final void showSendFailNotification(NotificationManager nm, Notification notification) {
    	// No method here cancels ID_SEND on its own; only cancelAll resets its flag.
    	showNotification(nm, ID_SEND, notification);
    }

    public final void showOutboxNotification(NotificationManager nm, Notification notification) {
    	showNotification(nm, ID_OUTBOX, notification);
    }

    public final void cancelOutboxNotification(NotificationManager nm) {
    	cancelNotification(nm, ID_OUTBOX);
    }


}
