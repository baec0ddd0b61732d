/*
 * Runs the mail work that the UI and services ask for: syncing, polling, searching, sending,
 * moving, flagging and deleting messages, and fetching or saving attachments. Local changes go
 * straight to the content provider, many as ContentProviderOperation batches. After that, a
 * MessageOperator method such as dispatchPendingActions or dispatchPendingDeletes is called so the
 * change reaches the server. Static maps hold per-mailbox sync times, per-mailbox IntPair status
 * and per-account folder-list times, and every instance shares them. Static methods post events
 * through one shared MailHandler registry, and the interval checks compare the current time
 * against the cached times.
 */
package com.zendato.email.mailing;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.common.Preferences;
import com.zendato.email.framework.ActivityTracker;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.mail.ItemCollection;
import com.zendato.email.mail.MailException;
import com.zendato.email.mail.MessageOperator;
import com.zendato.email.mail.SearchField;
import com.zendato.email.mail.SearchParams;
import com.zendato.email.mail.SyncProgressListener;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.AttachmentPaths;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MediaScannerNotifier;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.util.FileNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uses handler, accountListeners, progressListeners and the listener sets passed to the operator
 * without declaring them, so these come from ListenerHub.
 */
public final class MailingController extends ListenerHub {
	/**
	 * Sentinel account id; sendMessage treats it as "resolve the account from the message".
	 */
	public static long INVALID_ID = -1L;
	public static int INVALID_TYPE = -1;
    /**
     * Cache from mailbox id to last sync time in milliseconds. getSyncTime and saveSyncTime fill
     * it, and findLatestSyncTime scans it. It is static, so all instances see the same values.
     */
    private static final ConcurrentHashMap syncTimes = new ConcurrentHashMap();
    /**
     * Map from mailbox id to an IntPair. putStatus writes it, and getStatus and isStatusIncomplete
     * read it.
     */
    private static ConcurrentHashMap statusMap = new ConcurrentHashMap();
    /**
     * Single registry shared by every instance. The static add/remove methods register callbacks
     * on it, and the post* wrappers send events through it.
     */
    private static MailHandler listenerRegistry = new MailHandler();
    /**
     * Map from account id to the wall-clock time updateMailboxList last dispatched a folder-list
     * request for that account.
     */
    private static final ConcurrentHashMap lastUpdateTimes = new ConcurrentHashMap();
    /**
     * Shared TaskExecutor, only handed out through getSettings.
     */
    private static TaskExecutor settings = new TaskExecutor();
    Context context = null;
    /**
     * Performs all server work. The constructor wires listeners into it and starts its queue.
     */
    private MessageOperator mailClient = null;
    /**
     * Store singleton used for sync times, mailbox types, account lookups and server-id matching.
     */
    private AccountCache store = AccountCache.getInstance();
    private ServiceCallbackAdapter handler2 = new ServiceCallbackAdapter(this);
    /**
     * Mailbox ids tested by containsMailbox; clearEventListeners empties it.
     */
    List openMailboxIds = new ArrayList();
    /**
     * Given to the operator as its send listener in the constructor.
     */
    private ResultListener searchCallback = new ResultForwarder(this);
    /**
     * Given to the operator as its folder listener in the constructor.
     */
    private AttachmentListener attachmentCallback = new AttachmentTracker(this);

    /**
     * Keeps the application context, not the caller's, so the controller can outlive an activity.
     * The operator also receives the caller's context.
     */
    public MailingController(Context context) {
        this.context = context.getApplicationContext();
        this.mailClient = new MessageOperator(context);
        // Every listener is set before startQueue, so the operator already has its listeners when
        // queued work begins.
        this.mailClient.setMailboxListener(messageListeners);
        this.mailClient.setSyncListener(statusListeners);
        this.mailClient.setPushListener(mailboxListeners);
        this.mailClient.setFolderListener(this.attachmentCallback);
        this.mailClient.setSendListener(this.searchCallback);
        this.mailClient.startQueue();
        // Called only to obtain the NotificationController singleton; the result is discarded.
        NotificationController.getInstance();
    }
    
    public static TaskExecutor getSettings() {
        return settings;
    }

    /**
     * The static and instance add/remove pairs below all reach the shared listenerRegistry through
     * addListener/removeListener. Because of this, a listener added through one instance is seen
     * by every instance.
     */
    public static void addStoreListener(MessageListener listener) {
        addListener(listener);
    }

    public static void removeStoreListener(MessageListener listener) {
        removeListener(listener);
    }

    public final void addMessageListener(MessageListener listener) {
        addListener(listener);
    }

    public final void removeMessageListener(MessageListener listener) {
        removeListener(listener);
    }

    /**
     * Status listeners take the same path as message listeners: addMessageListener, then
     * addListener, then the registry.
     */
    public final void addStatusListener(StatusListener listener) {
        addMessageListener(listener);
    }

    public final void removeStatusListener(StatusListener listener) {
        removeMessageListener(listener);
    }

    /**
     * Attachment listeners go to the inherited progress listener set, not to the shared registry.
     */
    public final void addAttachmentListener(AttachmentListener listener) {
        addProgressListener(listener);
    }

    public final void removeAttachmentListener(AttachmentListener listener) {
        removeProgressListener(listener);
    }

    /**
     * Goes through addStatusListener and addMessageListener, so it also ends in the shared
     * registry.
     */
    public final void addMessageStatusListener(MessageStatusListener listener) {
        addStatusListener(listener);
    }

    public final void removeMessageStatusListener(MessageStatusListener listener) {
        removeStatusListener(listener);
    }

    /**
     * The listener type decides which addAccountListener overload is picked. The static overload
     * further down takes an Account and posts an account sync instead.
     */
    public final void addResultListener(ResultListener listener) {
        addAccountListener(listener);
    }

    public final void removeResultListener(ResultListener listener) {
        removeAccountListener(listener);
    }

    /**
     * Send listeners are stored through the inherited addMailboxListener.
     */
    public final void addSendListener(SendListener listener) {
        addMailboxListener(listener);
    }

    public final void removeSendListener(SendListener listener) {
        removeMailboxListener(listener);
    }

    /** New mail arrived: the lists reload as after a sync (message 3). */
    public static void notifyNewMail(long accountId, long mailboxId, int mailboxType) {
        requestDeleteMessage(accountId, mailboxId, mailboxType);
    }

    /**
     * Forwards the three values positionally to postAppendMessage as source mailbox, destination
     * mailbox and policy, so accountId fills the first slot.
     */
    public static void notifyMessagesDeleted(long accountId, long mailboxId, int mailboxType) {
        appendMessage(accountId, mailboxId, mailboxType);
    }

    /**
     * Passes accountId and mailboxId on positionally to postSearchRange.
     */
    public static void notifyMovedToSpam(long accountId, long mailboxId) {
        setSearchRange(accountId, mailboxId);
    }

    /**
     * Arguments pass positionally to copyMessage: accountId lands in its messageId parameter and
     * messageId lands in fromMailboxId. deleteMessageFromMailbox below posts exactly the same
     * event.
     */
    public static void deleteLocal(long accountId, long mailboxId, int mailboxType, long messageId) {
        copyMessage(accountId, mailboxId, mailboxType, messageId);
    }

    public static void deleteMessageFromMailbox(long accountId, long mailboxId, int mailboxType, long messageId) {
        copyMessage(accountId, mailboxId, mailboxType, messageId);
    }

    /**
     * Arguments pass positionally to moveMessage: mailboxType becomes its int messageId, messageId
     * becomes destMailboxId, and read becomes isInbox.
     */
    public static void updateMessageRead(long accountId, long mailboxId, int mailboxType, long messageId, boolean read) {
        moveMessage(accountId, mailboxId, mailboxType, messageId, read);
    }

    /**
     * Both favourite-change methods post the same flag-update event with the message id and the
     * new state.
     */
    public static void notifyFavoriteChanged(long messageId, boolean favorite) {
        updateFlag(messageId, favorite);
    }

    public static void onMessageFavoriteChanged(long messageId, boolean favorite) {
        updateFlag(messageId, favorite);
    }

    /** The lists redraw after a display setting changed (message 17). */
    public static void setNeedsRefresh(boolean refresh) {
        setConnectionState(refresh);
    }

    /**
     * True when no status is stored yet or when status.second is below status.first; see
     * isStatusIncomplete.
     */
    public static boolean hasMoreMessages(long mailboxId) {
        return isStatusIncomplete(mailboxId);
    }

    /**
     * Returns null for a mailbox that has never had putStatus called.
     */
    public static IntPair getMessageCounts(long mailboxId) {
        return getStatus(mailboxId);
    }

    /** The global address list is offered by Exchange accounts. */
    public static boolean supportsGal(EmailContent.Account account) {
        String uri = account.getStoreUri();
        return uri != null && uri.startsWith("eas");
    }

    /** Sending is over: the outbox notification is removed. */
    public static void finishSending() {
        // Uses the static application context from InoMail, so it works without a controller
        // instance.
        NotificationController.getInstance().cancelOutboxNotification(
                (android.app.NotificationManager) InoMail.context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public final boolean isConnected() {
        return isNetworkAvailable();
    }

    /**
     * True only while the operator's queue is not busy.
     */
    public final boolean canDownloadNow() {
        return !isChecking();
    }

    public final boolean isSyncing() {
        return isChecking();
    }

    /**
     * getState and getSyncState return the same value: the operator's queue limit.
     */
    public final int getState() {
        return getMailboxFlag();
    }

    public final int getSyncState() {
        return getMailboxFlag();
    }

    /**
     * Both cancel methods only set the operator's queue limit to the given scope; nothing else is
     * stopped here.
     */
    public final void cancelCommands(int scope) {
        setMailboxFlag(scope);
    }

    public final void cancelScope(int scope) {
        setMailboxFlag(scope);
    }

    public final long getLastSyncTime() {
        return getLatestSyncTime();
    }

    /**
     * Returns the newest cached sync time, not a message count; see findLatestSyncTime.
     */
    public final long getMessageCount() {
        return findLatestSyncTime();
    }

    /**
     * Maps a mailbox id to its last sync time through getSyncTime.
     */
    public final long resolveMailbox(long mailboxId) {
        return getSyncTime(mailboxId);
    }

    /**
     * Tests the given id against openMailboxIds.
     */
    public final boolean isAttachmentInProgress(long attachmentId) {
        return containsMailbox(attachmentId);
    }

    /**
     * Passes the id on to getMailboxInfo, which looks up the operator's pusher for that id.
     */
    public final ItemCollection getItems(long accountId) {
        return getMailboxInfo(accountId);
    }

    /**
     * The three folder methods queue work on the operator and return true whatever happens later,
     * so the return value only means "dispatched".
     */
    public final boolean createFolder(long accountId, String serverId) {
        this.mailClient.dispatchLoadFolder(accountId, serverId);
        return true;
    }

    public final boolean deleteFolder(long accountId, long mailboxId) {
        this.mailClient.dispatchDeleteMailbox(accountId, mailboxId);
        return true;
    }

    public final boolean emptyFolder(long accountId, long mailboxId) {
        this.mailClient.dispatchEmptyMailbox(accountId, mailboxId);
        return true;
    }

    /**
     * Finds the mailbox of this type for the account and creates it if missing; see
     * getOrCreateMailbox for the -1 cases.
     */
    public final long setupMailbox(long accountId, int mailboxType) {
        return getOrCreateMailbox(accountId, mailboxType);
    }

    /**
     * Loads the message's account and queues a load-for-view on the operator.
     */
    public final void loadMessage(MessageRecord message) {
        deleteMessageNeverPolicy(message);
    }

    /**
     * Files the message into the account's type-3 mailbox (the drafts name in createMailbox) and
     * saves it.
     */
    public final void saveMessage(MessageRecord message) {
        saveToMailbox(message);
    }

    /**
     * Returns the previous folder-list time, or 0 when the request is skipped or the network is
     * down.
     */
    public final long loadMailboxes(EmailContent.Account account, long updateInterval) {
        return updateMailboxList(account, updateInterval);
    }

    
    /**
     * Looks in the static cache first and falls back to the store when the cached value is missing
     * or not positive. The store result is cached even when it is 0. A mailbox that has never
     * synced therefore reaches the store on every call. Example: a cache entry of 0 triggers
     * loadSyncTime; if that gives 1700, then 1700 is cached and returned. A mailboxId of -1
     * returns 0 without touching either source.
     */
    public final long getSyncTime(long mailboxId) {
        long syncTime = 0;

        if (mailboxId != -1) {
            if (syncTimes.containsKey(mailboxId)) {
                syncTime = ((Long) syncTimes.get(mailboxId)).longValue();
            }
            if (syncTime <= 0) {
                syncTime = this.store.loadSyncTime(mailboxId);
                syncTimes.put(mailboxId, syncTime);
            }
        }
        
        return syncTime;
    }

    
    public final long getLatestSyncTime() {
    	return findLatestSyncTime();
    }
    
    
    /**
     * Writes the time into the shared cache and into the mailbox row's syncTime column, so later
     * getSyncTime calls read it without going to the store.
     */
    public static void saveSyncTime(ContentResolver resolver, long mailboxId, long time) {
        syncTimes.put(mailboxId, time);

        ContentValues values = new ContentValues();
        values.put("syncTime", time);
        resolver.update(ContentUris.withAppendedId(MailboxRecord.CONTENT_URI, mailboxId), values, null, null);
    }

    
    /**
     * Returns the largest cached sync time. It falls back to the store when the cache is empty or
     * when no cached value is positive. Example: cached values 100 and 250 give 250; cached values
     * 0 and 0 give loadLatestSyncTime(). The loop variable holds a time despite its name.
     */
    public final long findLatestSyncTime() {
    	long updateTime = 0;
        if(syncTimes.isEmpty()) {
        	updateTime = this.store.loadLatestSyncTime();
		}else {
			Enumeration e = syncTimes.elements();
			while(e.hasMoreElements()) {
				long mailboxId = (Long) e.nextElement();
		        
		        if(updateTime < mailboxId) {
		        	updateTime = mailboxId;
		        }
		    }
			if(updateTime <= 0) {
			    updateTime = this.store.loadLatestSyncTime();
			}
		}
		return updateTime;
    }
    
    /**
     * Stops listener traffic in a set order: first the operator is told, then the shared
     * registry's callbacks are cleared, then the inherited account and progress sets, then the
     * open mailbox ids. The registry is static, so this clears callbacks added through any
     * instance.
     */
    public final void clearEventListeners() {
        if(DebugLog.enabled) DebugLog.debug("MailingController", "clearEventListener - Clear All EventListener....");

        this.mailClient.notifyListeners();
        listenerRegistry.clearCallbacks();
        if(this.accountListeners != null) this.accountListeners.clearListeners();
        if(this.progressListeners != null) this.progressListeners.clearListeners();
        this.openMailboxIds.clear();
    }
    
    public static void putStatus(long mailboxId, IntPair status) {
        statusMap.put(mailboxId, status);
    }

    public static IntPair getStatus(long mailboxId) {
    	return (IntPair)statusMap.get(mailboxId);
    }

    /**
     * Missing status counts as incomplete. Example: first=50 and second=20 gives true; first=20
     * and second=20 gives false.
     */
    public static boolean isStatusIncomplete(long mailboxId) {
    	IntPair status = (IntPair)statusMap.get(mailboxId);
    	return (status == null || (status.second < status.first));
    }

    
    public final boolean containsMailbox(long mailboxId) {
        return this.openMailboxIds.contains(mailboxId);
    }

    /**
     * The static add/remove/post methods from here on all act on the one shared listenerRegistry,
     * not on this instance.
     */
    public static void addListener(MessageListener listener) {
        listenerRegistry.addCallback(listener);
    }

    public static void removeListener(MessageListener listener) {
        listenerRegistry.removeCallback(listener);
    }

    
    /**
     * Posts an account sync on the registry rather than registering anything, despite the add
     * prefix.
     */
    public static void addAccountListener(EmailContent.Account account) {
        listenerRegistry.postAccountSync(account);
    }    


    
    /**
     * Posts a mailbox check with the given id rather than removing a listener.
     */
    public static void removeMailboxListener(long mailboxId) {
        listenerRegistry.postMailboxCheck(mailboxId);
    }

    public static void requestAttachment(long messageId, int fromPolicy) {
        listenerRegistry.postAttachmentRequest(messageId, fromPolicy);
    }

    /**
     * The post* wrappers from here to setErrorCode only forward their arguments, unchanged and in
     * order, to the matching MailHandler method.
     */
    public static void moveMessage(long srcAccountId, long srcMailboxId, int messageId, long destMailboxId, boolean isInbox) {
        listenerRegistry.postMoveMessage(srcAccountId, srcMailboxId, messageId, destMailboxId, isInbox);
    }

    public static void requestDeleteMessage(long srcAccountId, long srcMailboxId, int messageId) {
        listenerRegistry.postDeleteMessage(srcAccountId, srcMailboxId, messageId);
    }

    public static void updateFlag(long messageId, boolean isMutiple) {
        listenerRegistry.postFlagUpdate(messageId, isMutiple);
    }

    public static void fetchMessage(long mailboxId, long messageId, int fetchType) {
        listenerRegistry.postFetchMessage(mailboxId, messageId, fetchType);
    }

    public static void stopSearch() {
        listenerRegistry.postSearchStop();
    }

    public static void requestSearch(long mailboxId) {
        listenerRegistry.postSearchRequest(mailboxId);
    }
    
    public static void copyMessage(long messageId, long mailboxId, int folderPolicy, long fromMailboxId) {
        listenerRegistry.postCopyMessage(messageId, mailboxId, folderPolicy, fromMailboxId);
    }
    
    public static void appendMessage(long srcMailboxId,long destMailboxId, int policy) {
    	listenerRegistry.postAppendMessage(srcMailboxId, destMailboxId, policy);
    }
    
    public static void setSearchRange(long mailboxId, long messageId){
    	listenerRegistry.postSearchRange(mailboxId, messageId);
    }
    
    public static void loadMailboxes(long accountId) {
        listenerRegistry.postLoadMailboxes(accountId);
    }
    
    public static void refreshAccount(long accountId) {
        listenerRegistry.postRefreshAccount(accountId);    	
    }
    
    public static void setConnectionState(boolean connectionState){
    	listenerRegistry.postConnectionState(connectionState);
    }

    public static void setErrorCode(int errCode) {
    	listenerRegistry.postErrorCode(errCode);
    }    
        
    /**
     * Only tests for null; any non-null account is accepted.
     */
    public static boolean isAccountValid(EmailContent.Account account) {
        boolean ret = account != null ? true : false;
        return ret;
    }
    
    /**
     * The loop body checks the active network on its first pass only, and any later pass returns
     * false, so the method answers after one check. Connected means a non-null active NetworkInfo
     * that reports isConnected and has the detailed state CONNECTED.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManger = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int count = 0;
        do {
            if (count == 0) {
                NetworkInfo netInfo = connectivityManger.getActiveNetworkInfo();
                if(netInfo != null && netInfo.isConnected() && netInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    return true;
                }
            } else {
                return false;
            }
            count++;
        } while (true);
    }
    

    /**
     * Reports whether the operator's queue is busy; the initial true is always replaced.
     */
    public final boolean isChecking() {
        boolean isChecking = true;
        isChecking = this.mailClient.isQueueBusy();
    	return isChecking;
    }
    
    
    /**
     * Mailbox flag here means the operator's queue limit; getMailboxFlag reads back the same
     * value.
     */
    public final void setMailboxFlag(int flag) {
        this.mailClient.setQueueLimit(flag);
    }

    public final int getMailboxFlag() {
        return this.mailClient.getQueueLimit();
    }

    
    /**
     * With updateInterval 0 the time check is skipped and a folder list is always requested,
     * returning 0. Otherwise the request is skipped, returning 0, when the time since the
     * account's last request is at most updateInterval. Example: interval 60000 with the last
     * request 30000 ms ago is skipped; 90000 ms ago dispatches and returns the old time.
     */
    public final long updateMailboxList(EmailContent.Account account, long updateInterval) {
        long lastUpdate = 0;

        if(!isNetworkAvailable()) {
            if(DebugLog.enabled) DebugLog.info("MailingController", "updateMailboxList - Network Isnot Available...");
            return lastUpdate;
        }

        long accountId = account.mId;
        // The stored time is read only inside this branch, so an interval of 0 leaves lastUpdate
        // at 0.
        if(updateInterval != 0) {
            Long result = (Long)lastUpdateTimes.get(accountId);
            lastUpdate = result == null ? 0 : result;
            long intervalTime = System.currentTimeMillis() - lastUpdate;
            if(DebugLog.enabled) {
                String msg = "updateMailboxList - update MailboxList, intervalTime=[" + intervalTime + "], updateInterval=[" + lastUpdate + "]";

                DebugLog.trace();
            }
            
            if(intervalTime <= updateInterval) {
                if(DebugLog.enabled) DebugLog.info("MailingController", "updateMailboxList - Skip This Request, [intervalTime <= updateInterval] Checking Time Isn't yet reached...");

                return 0;
            }
        }


        // The new time is stored before dispatch, so a second call within the interval is skipped
        // even if the first request has not finished.
        lastUpdateTimes.put(accountId, System.currentTimeMillis());
        if(DebugLog.enabled) {
            String msg = "updateMailboxList - update Mailbox List with PutProcess, accountId=[" + accountId + "]";
            DebugLog.trace();
        }
        
        this.mailClient.dispatchListFolders(accountId);
        return lastUpdate;
    }

    
    /**
     * Checks the account's type-0 mailbox, the inbox name in createMailbox, using a fixed interval
     * of 0. Mail is therefore checked unless the cached sync time is now or in the future. A
     * mailbox that has never synced has time 0, so intervalTime equals the current time and the
     * check goes ahead. Returns the sync time it used, or 0 when skipped or offline.
     */
    public final long serviceCheckMail(EmailContent.Account account) {
        long lastUpdate = 0;
        if(!isNetworkAvailable()) {
            if(DebugLog.enabled) DebugLog.info("MailingController", "serviceCheckMail - Network Isnot Available...");
            return lastUpdate;
        }

        long accountId = account.mId;
        long mailboxId = MailboxRecord.findIdByType(account.mId, 0);
        lastUpdate = getSyncTime(mailboxId);
        long intervalTime = System.currentTimeMillis() - lastUpdate;

        if(DebugLog.enabled) {
            String msg = "serviceCheckMail - lastUpdate Time, accountId=[" + account.mId + "], updateInterval=["
            				 + 0 + "], Interval=[" + intervalTime + "]";

            DebugLog.trace();
        }

        
        // Only a non-positive interval skips the check; lastUpdate is cleared so callers see 0 for
        // a skip.
        if(intervalTime <= 0) {
            if (DebugLog.enabled) DebugLog.info("MailingController", "serviceCheckMail - Skip This Request, [intervalTime <= updateInterval] Checking Time Isn't yet reached...");
            lastUpdate = 0;
        } else {
            if(DebugLog.enabled) {
                String msg = "serviceCheckMail - checkMail [ INBOX ] with PutProcess, accountId=[" + accountId + "]";

                DebugLog.trace();
            }
            this.mailClient.dispatchCheckMail(accountId, mailboxId);
        }

        return lastUpdate;
    }

    
    /**
     * Needs network, a non-null account and a non-null mailbox. It dispatches a full sync when
     * more than updateInterval ms have passed since the mailbox's sync time. Returns that sync
     * time when dispatched and 0 when skipped or when a precondition fails.
     */
    public final long updateMailbox(EmailContent.Account account, MailboxRecord mailbox, long updateInterval) {
    	long lastUpdate = 0;

        if(isNetworkAvailable() && account != null && mailbox != null) {
            long accountId = account.mId;
            long mailboxId = mailbox.mId;
            lastUpdate = getSyncTime(mailboxId);
            long intervalTime = System.currentTimeMillis() - lastUpdate;

            if(DebugLog.enabled) {
                String msg = "updateMailbox - lastUpdate Time, accountId=[" + account.mId + "], updateInterval=[" + updateInterval + "], Interval=[" + intervalTime + "]";

                DebugLog.trace();
            }

            if(intervalTime <= updateInterval) {
                if (DebugLog.enabled) DebugLog.info("MailingController","updateMailbox - Skip This Request, [intervalTime <= updateInterval] Checking Time Isn't yet reached...");
                return 0;
            } else {
				if(DebugLog.enabled) {
					String msg = "updateMailbox - update Mailbox with PutProcess, accountId=[" + accountId + "], mailboxId=[" + mailboxId + "]";

					DebugLog.trace();
				}

                this.mailClient.dispatchSynchronizeMailbox(accountId, mailboxId);
            }

        } else {
            if(DebugLog.enabled) DebugLog.info("MailingController", "serviceCheckMail - Network Isnot Available...");
        }

        return lastUpdate;
    }    
    

    /**
     * Same interval rule as updateMailbox, but it calls the operator's polling sync and passes
     * along the given TransferListener. Unlike updateMailbox it dereferences account and mailbox
     * without a null check.
     */
    public final long pollingMailbox(EmailContent.Account account, MailboxRecord mailbox, long updateInterval, TransferListener history) {
        long lastUpdate = 0;
        if(!isNetworkAvailable()) {
            if(DebugLog.enabled) DebugLog.info("MailingController", "serviceCheckMail - Network Isnot Available...");
            return lastUpdate;
        }

        long accountId = account.mId;
        long mailboxId = mailbox.mId;
        lastUpdate = getSyncTime(mailboxId);
        long intervalTime = System.currentTimeMillis() - lastUpdate;

        if(DebugLog.enabled) {
            String msg = "pollingMailbox - lastUpdate Time, accountId=[" + account.mId + "], updateInterval=[" + updateInterval
            				 + "], Interval=[" + intervalTime + "]";

            DebugLog.trace();
        }

        if(intervalTime <= updateInterval) {
            if (DebugLog.enabled) DebugLog.info("MailingController", "pollingMailbox - Skip This Request, [intervalTime <= updateInterval] Checking Time Isn't yet reached...");
            lastUpdate = 0;
        } else {
            if(DebugLog.enabled) {
                String msg = "pollingMailbox - polling Mailbox with PutProcess, accountId=[" + accountId + "], mailboxId=[" + mailboxId + "]";

                DebugLog.trace();
            }
            this.mailClient.pollingSynchronizeMailbox(accountId, mailboxId, history);
        }

        return lastUpdate;
    }

    /**
     * Despite its name, it only loads the account for the message and queues a load-for-view on
     * the operator.
     */
    public final void deleteMessageNeverPolicy(MessageRecord message) {
        EmailContent.Account account = EmailContent.Account.load(message.mAccountKey);
        this.mailClient.dispatchLoadMessageForView(account, message);
    }

    /**
     * Getting or creating the type-3 mailbox before saving makes sure the message's mailboxKey
     * points at an existing row.
     */
    public final void saveToMailbox(MessageRecord message) {
        if(DebugLog.enabled) {
            String msg = "saveToMailbox - save Mailbox, accountId=[" + message.mAccountKey + "], mailboxType=[3], mailboxId=["
            				 + message.mId + "]";

            DebugLog.trace();
        }

        long mailboxId = getOrCreateMailbox(message.mAccountKey, 3);
        message.mMailboxKey = mailboxId;
        message.save(this.context);
    } 


    /**
     * Returns false only when offline; otherwise it dispatches a folder sync for more messages and
     * returns true.
     */
    public final boolean loadMoreMessages(EmailContent.Account account, MailboxRecord mailbox) {
        if(!isNetworkAvailable()) {
            if(DebugLog.enabled) DebugLog.info("MailingController", "serviceCheckMail - Network Isnot Available...");
            return false;
        }
        
        if(DebugLog.enabled) {
            String msg = "loadMoreMessages - load More Messages, mailboxId=[" + mailbox.mId + "]";
            DebugLog.trace();
        }
        this.mailClient.dispatchSyncFolder(account, mailbox);
        return true;
    }
    
    
    /**
     * Searches run against a hidden per-account mailbox of type 8. It is created on first use as
     * invisible with sync interval -1. The results go there, not into the mailbox named by
     * params.mailboxId.
     */
    public final void searchMessagesFromMailbox(long accountId, SearchParams params, SearchField fields, SyncProgressListener listener) {
    	try {
            MailboxRecord searchMailbox = MailboxRecord.loadByType(accountId, 8);
            long searchMailboxId = -1;
            // Creates the hidden search mailbox on first use. Its server id and display name are a
            // fixed placeholder until a search rewrites the server id.
            if(searchMailbox == null) {
                searchMailbox = new MailboxRecord();
                searchMailbox.mAccountKey = accountId;
                searchMailbox.mServerId = "__search_mailbox__";
                searchMailbox.mFlagVisible = false;
                searchMailbox.mDisplayName = "__search_mailbox__";
                searchMailbox.mSyncInterval = -1;
                searchMailbox.mType = 8;
                searchMailbox.save(this.context);
            }
    		
    		// The type test always passes for a mailbox created just above; it only matters for
    		// one loaded by type.
    		if(searchMailbox != null && searchMailbox.mType == 8) {
    			searchMailboxId = searchMailbox.getId();
    			// The search is aborted, without calling the listener here, when params.mailboxId
    			// does not load.
    			MailboxRecord actualMailbox = MailboxRecord.load(params.mailboxId);
    			if(actualMailbox == null) {
    				if(DebugLog.enabled) {
                        String msg = "searchMessagesFromMailbox - Unable to find actual Mailbox!!!";
                        DebugLog.info("MailingController", msg);
                    }
    				return;
    			}

    			// Search Mailbox의 serverId를 검색할 System Mailbox(INBOX, SENT, 등등)의 serverId로 변경
    			if(params.offset == 0) {
    				// Only a first page, with offset 0, rewrites the search mailbox's serverId.
    				// Later pages keep the folder that the first page set.
    				ContentResolver resolver = this.context.getContentResolver();
    		        ContentValues values = new ContentValues();
    		        values.put("serverId", actualMailbox.mServerId);
    		        resolver.update(ContentUris.withAppendedId(MailboxRecord.SYNCED_CONTENT_URI, searchMailboxId), values, null, null);
    			}
    	        if(DebugLog.enabled) DebugLog.debug("MailingController", "searchMessagesFromMailbox - Search Filter=[" + params.filter + "]");

    			// Results are directed to the search mailbox id, not to params.mailboxId.
    			this.mailClient.dispatchSearchMessages(accountId, params, fields, searchMailboxId, listener);
    		}
    	} catch (Exception e) {
    		if(DebugLog.enabled) {
                String msg = "searchMessagesFromMailbox - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
    	}
    }


    /**
     * Returns false only when offline. After that it returns true even if dispatch throws, because
     * exceptions are logged and dropped. A cached file with content counts as already downloaded:
     * listeners get a progress post and nothing is fetched.
     */
    public final boolean loadAttachment(long accountId, long mailboxId, long messageId, long attachmentId, int policy) {
        if(!isNetworkAvailable()) {
            if(DebugLog.enabled) DebugLog.info("MailingController", "loadAttachment - Network Isnot Available...");
            return false;
        }

        try {
            EmailContent.Account account = EmailContent.Account.load(accountId);
        	
            File dataFile = AttachmentProvider.getAttachmentFile(accountId, attachmentId);
            if(dataFile.exists()) {
                // An existing but empty file counts as a failed earlier download. It is deleted,
                // or marked for deleteOnExit if deletion fails, and the attachment is fetched
                // again.
                if(dataFile.length() > 0) {
                    if(this.progressListeners != null) {
                        this.progressListeners.postProgressCount(accountId, messageId, attachmentId, policy);
                    }
                    
                    if(DebugLog.enabled) {
                        String msg = "loadAttachment - attachment is already downloaded, fileName="+dataFile.getName();
                        DebugLog.info("MailingController", msg);
                    }
                    return true;
                }
                if(dataFile.delete() == false) {
                	dataFile.deleteOnExit();
                }
            }
            this.mailClient.dispatchLoadAttachment(accountId, mailboxId, messageId, attachmentId, policy);
    	} catch (Exception e) {
    		if(DebugLog.enabled) {
                String msg = "loadAttachment - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
    	}
        return true;
    }
    
    
    /**
     * When offline, it does not return silently. It posts a NetworkUnavailableTask on the
     * inherited handler so the caller's listener is told, then returns false.
     */
    public final boolean loadAttachmentAsync(long accountId, long mailboxId, long messageId, long attachmentId, 
    									ProgressListener listener) {
        if(!isNetworkAvailable()) {
            if(DebugLog.enabled) DebugLog.info("MailingController", "loadAttachment - Network Isnot Available...");

            this.handler.post(new NetworkUnavailableTask(this, listener, messageId, attachmentId));
            return false;
        }

    	try {
            // Wraps the caller's listener in a ProgressForwarder tied to this controller before
            // handing it to the operator.
            this.mailClient.dispatchLoadAttachmentAsync(accountId, mailboxId, messageId, attachmentId, new ProgressForwarder(this, listener));
    	} catch (Exception e) {
    		if(DebugLog.enabled) {
                String msg = "loadAttachment - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
    	}
        return true;
    }

    
    /**
     * The methods from here to cancelAll map mailbox questions and commands onto the operator's
     * pushers. The two boolean starters, hasPendingWork and isLoading, return whatever the start
     * call reports.
     */
    public final Collection getAccountSnapshot() {
        return this.mailClient.getPushers();
    }

    public final ItemCollection getMailboxInfo(long mailboxId) {
        return this.mailClient.getPusher(mailboxId);
    }

    public final boolean isMailboxBusy(long mailboxId) {
        return this.mailClient.hasPusher(mailboxId);
    }

    public final boolean isBusy() {
        return this.mailClient.hasAnyPusher();
    }

    
    public final boolean hasPendingWork(long mailboxId) {
        return this.mailClient.startPendingPushers(mailboxId);
    }

    
    public final boolean isLoading(long mailboxId) {
        return this.mailClient.startPusher(mailboxId);
    }

    
    public final void cancelMailbox(long mailboxId) {
        this.mailClient.stopPusher(mailboxId);
    }
    

    public final void cancelAll() {
        this.mailClient.stopAllPushers();
    }
    
    
    /**
     * Needs the message's id to exist in the provider, since only provider rows are updated here.
     * With INVALID_ID the account is looked up from the message. If none is found, nothing is
     * written or sent. Otherwise the message is moved to the type-2 mailbox (the outbox name) and
     * its server id and timestamp are cleared. The original of a reply or forward is flagged, and
     * then the pending messages are sent into the type-1 (sent) mailbox.
     */
    public final void sendMessage(MessageRecord message, long accountId) {
        long messageId = message.mId;
        ContentResolver resolver = this.context.getContentResolver();
        if(accountId == INVALID_ID) {
            accountId = getAccountIdForMessage(messageId);
        }
        
        if (accountId == INVALID_ID) {
        	if(DebugLog.enabled) {
                String msg = "sendMessage - no account found for message, messageId=[" + messageId + "]";

                DebugLog.trace();
            }
        } else {
            EmailContent.Account account = EmailContent.Account.load(accountId);
            long outboxId = getOrCreateMailbox(accountId, 2);

            // A message already on the server (a reopened draft) leaves its server copy to the
            // pending deletes and goes out as a local message, so its sent copy is uploaded.
            if(message.isRecent()) {
                ContentValues values = new ContentValues();
                values.put("mailboxKey", outboxId);
                values.putNull("syncServerId");
                values.putNull("syncServerTimeStamp");
                resolver.update(ContentUris.withAppendedId(MessageRecord.OUTBOX_URI, messageId), values, null, null);
            } else {
                ContentValues values = new ContentValues();
                values.put("mailboxKey", outboxId);
                values.putNull("syncServerId");
                values.putNull("syncServerTimeStamp");

                resolver.update(ContentUris.withAppendedId(MessageRecord.UPDATED_CONTENT_URI, messageId), values, null, null);
            }

            int savedMessageFlags;
            // sourceKey takes precedence over mReplyMessageId; -1 in both means there is no
            // related message to flag.
            long replyMessageId = message.sourceKey != -1 ? message.sourceKey : message.mReplyMessageId;
            if(replyMessageId != -1) {
                // Bit 0 of the message's combined flags chooses which of the two flag values goes
                // on the original. Example: flags 0x1 gives 262144 and 0x0 gives 524288. The value
                // is OR-ed into the original's existing flags, so earlier flags are kept.
                savedMessageFlags = ((message.flags | message.mFlags) & 1) != 0 ? 262144 : 524288;
                MessageRecord msg2 = MessageRecord.load(replyMessageId);
                if (msg2 != null) {
                    int flag = savedMessageFlags;
                    ContentValues values = new ContentValues();
                    values.put("flags", msg2.mFlags | flag);
                    resolver.update(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, replyMessageId), values, null, null);
                }
                // The flag value is posted to the registry even when the original message no
                // longer loads.
                this.listenerRegistry.postMessageCount(replyMessageId, savedMessageFlags);
            }

            // The sent mailbox is created if it is missing, so the operator always gets a valid
            // destination id.
            long sentId = getOrCreateMailbox(accountId, 1);
            this.mailClient.sendPendingMessagesSyncPublic(account, sentId);
        }
    }

    
    /**
     * When offline the draft is not uploaded or queued here; only a log line is written.
     */
    public final void uploadMessageDraft(MessageRecord message) {
        if(isNetworkAvailable()) {
            this.mailClient.dispatchSaveMessage(message);
        } else {
            if (DebugLog.enabled) DebugLog.info("MailingController", "uploadMessageDraft - Network Isnot Available...");
        }
    }

    
    /**
     * Sends only when the account already has an outbox; this method never creates one.
     */
    public final void sendPendingMessages(long accountId) {
        if (MailboxRecord.findIdByType(accountId, 2) != -1) {
            EmailContent.Account account = EmailContent.Account.load(accountId);
            long sentboxId = getOrCreateMailbox(accountId, 1);
            this.mailClient.sendPendingMessagesSyncPublic(account, sentboxId);
        }
    }    

    
    /**
     * The instance-level mutators from here to deleteMessagesComplete are synchronized, so the
     * writes to the provider from one controller do not interleave.
     */
    public synchronized final void syncAccount(EmailContent.Account account) {
        if(account != null && isAccountValid(account)) {
            this.mailClient.dispatchPendingActions(account);
	    }
    }
    
    /**
     * Writes the favourite flag through the synced URI, then queues pending actions for the
     * message's account. A message that does not load is ignored.
     */
    public synchronized final void setMessageFavorite(long messageId, boolean favorite) {
        MessageRecord message = MessageRecord.load(messageId);
        if(message != null) {
        	if(DebugLog.enabled) {
                String msg = "setMessageFavorite - set MessageToFavorite, messageId=[" + messageId + "], isFavorite=[" + favorite + "]";
                DebugLog.trace();
            }

        	ContentValues values = new ContentValues();
	        values.put("flagFavorite", favorite);
	        
	        Uri uri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
	
	        ContentResolver resolver = this.context.getContentResolver();
	        resolver.update(uri, values, null, null);
	        
	        EmailContent.Account account = EmailContent.Account.load(message.mAccountKey);
	        boolean isaccountValid = (account == null) ? false : true;
	        if(isaccountValid) this.mailClient.dispatchPendingActions(account);
        }
    }
    
    /**
     * Same pattern as setMessageFavorite, but for flagRead; a message that does not load is
     * ignored.
     */
    public synchronized final void setMessageRead(long messageId, boolean isRead) {
    	MessageRecord message = MessageRecord.load(messageId);
    	if(message != null) {
	        if(DebugLog.enabled) {
	            String msg = "setMessageRead - set MessageToRead, messageId=[" + messageId + "], isRead=[" + isRead + "]";
	            DebugLog.trace();
	        }
	        
	        ContentValues values = new ContentValues();
	        values.put("flagRead", isRead);
	        
	        Uri uri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
	
	        ContentResolver resolver = this.context.getContentResolver();
	        resolver.update(uri, values, null, null);

	        EmailContent.Account account = EmailContent.Account.load(message.mAccountKey);
	        boolean isaccountValid = (account == null) ? false : true;
	        if(isaccountValid) this.mailClient.dispatchPendingActions(account);
    	}
    }

    /**
     * A messageId of -1 takes its account from the first message, and that account is then used
     * for all the others. The call returns false if no account is found. Only messages whose read
     * state differs from isRead are queued. Example: three ids, two already read, and isRead true
     * give one update. Returns true only when a batch was applied. It returns false when nothing
     * needed changing or when any exception is logged.
     */
    public synchronized final boolean setMessagesRead(long accountId, long[] messageIds, boolean isRead) {
        ArrayList<ContentProviderOperation> updateOperations;
        ContentResolver resolver = this.context.getContentResolver();

		try {
	        updateOperations = new ArrayList<ContentProviderOperation>();
            
            if(DebugLog.enabled) {
                String msg = "setMessagesRead - mark read/unread Message, accountId=[" + accountId + "], messageIdsCount=[" + messageIds.length + "], isRead=[" + isRead + "]";
                DebugLog.info("MailingController", msg);
            }

            for(long id : messageIds) {
                if(accountId == -1) {
                	accountId = getAccountIdForMessage(id);
                }

                if(accountId == -1) {
		            if(DebugLog.enabled) {
		                String msg = "setMessagesRead - delete Message, Account Is Invalid, messageId=[" + id + "]";
		                DebugLog.info("MailingController", msg);
		            }
                	return false;
                }
                
                MessageRecord message = MessageRecord.load(id);
                
                // Skipping messages that already have the target state keeps the batch from
                // holding updates that change nothing.
                if((isRead && !message.mFlagRead) || (!isRead && message.mFlagRead)) {
                    ContentValues values = new ContentValues();
                    values.put("flagRead", isRead);
                
                    updateOperations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, id)).withValues(values).build());
                }
            }
            
            if(!updateOperations.isEmpty()) {
                resolver.applyBatch("com.zendato.email.provider", updateOperations);            
                
                EmailContent.Account account = EmailContent.Account.load(accountId);
                boolean isaccountValid = (account == null) ? false : true;
		        if(isaccountValid) this.mailClient.dispatchPendingActions(account);

                return true;
            }
		} catch (Exception e) {
            if(DebugLog.enabled) {
                String msg = "setMessagesRead - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
		}
		
		return false;
    }

    /**
     * Moves every message to toMailboxId in one batch, then queues pending actions. If any message
     * is already in the target, the method returns before applying the batch. Earlier messages in
     * the array are then left unmoved too.
     */
    public synchronized final void moveMessageToMailbox(long accountId, long toMailboxId, long[] messageIds) {
        ArrayList<ContentProviderOperation> updateOperations;
        ContentResolver resolver = this.context.getContentResolver();

    	if(DebugLog.enabled) {
            String msg = "moveMessageToMailbox - move Message To moveToMailboxId=[" + toMailboxId + "]";
            DebugLog.info("MailingController", msg);
        }

    	try {
	        updateOperations = new ArrayList<ContentProviderOperation>();

            for(long messageId : messageIds) {
            	if(MessageRecord.load(messageId).mMailboxKey == toMailboxId) {
            		return;
            	}
            	
                ContentValues values = new ContentValues();
                values.put("mailboxKey", toMailboxId);
                
                updateOperations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId)).withValues(values).build());
            }
            
            resolver.applyBatch("com.zendato.email.provider", updateOperations);
	        
	        EmailContent.Account account = EmailContent.Account.load(accountId);
	        boolean isaccountValid = (account == null) ? false : true;
	        if(isaccountValid) this.mailClient.dispatchPendingActions(account);
			
    	} catch (Exception e) {
            if(DebugLog.enabled) {
                String msg = "moveMessageToMailbox - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
    	}
    }

    /**
     * Resolves the account from the message when accountId is -1 and gives up if none is found. It
     * then creates the type-5 mailbox (the junk name) if needed, sets the message's mailboxKey to
     * it, and queues pending actions.
     */
    public synchronized final void moveMessageToSpambox(long accountId, long messageId) {
        ContentResolver resolver = this.context.getContentResolver();
        long spamMailboxId = -1;

		try {
	        if(accountId == -1) {
	        	accountId = getAccountIdForMessage(messageId);
	        }
	            	
			if(accountId == -1) {
	            if(DebugLog.enabled) {
	                String msg = "moveMessageToSpambox - delete Message, Account Is Invalid, messageId=[" + messageId + "]";
	                DebugLog.info("MailingController", msg);
	            }
            	return;
            }

    		spamMailboxId = getOrCreateMailbox(accountId, 5);

			Uri uri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
			MessageRecord message = MessageRecord.load(messageId);
			ContentValues values = new ContentValues();
	        values.put("mailboxKey", spamMailboxId);
	        
	        if(DebugLog.enabled) {
	            String msg = "moveMessageToSpambox - move to spam, messageUid=[" + message.mServerId + "]";
	            DebugLog.info("MailingController", msg);
	        }

	        resolver.update(uri, values, null, null);
	        
	        EmailContent.Account account = EmailContent.Account.load(accountId);
            boolean isaccountValid = (account == null) ? false : true;
            if(isaccountValid) this.mailClient.dispatchPendingActions(account);
	        
		} catch (Exception e) {
            if(DebugLog.enabled) {
                String msg = "deleteMessage - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
		}
    }
    
    /**
     * Two-stage delete: a message outside the account's type-4 mailbox (the trash name) is moved
     * into it and pending actions are queued. A message already there has its attachment files and
     * row removed, and pending deletes are queued instead.
     */
    public synchronized final void deleteMessage(long accountId, long messageId) {
        ContentResolver resolver = this.context.getContentResolver();

        long trashMailboxId = -1;
		
		try {
	        if(accountId == -1) {
	        	accountId = getAccountIdForMessage(messageId);
	        }
	            	
	        if(accountId == -1) {
	            if(DebugLog.enabled) {
	                String msg = "deleteMessage - delete Message, Account Is Invalid, messageId=[" + messageId + "]";
	                DebugLog.info("MailingController", msg);
	            }
            	return;
            }
            
			trashMailboxId = getOrCreateMailbox(accountId, 4);
			
			Uri uri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
			
			MessageRecord message = MessageRecord.load(messageId);
			// A message already in trash is removed for good; otherwise the else branch only moves
			// it to trash.
			if(message.mMailboxKey == trashMailboxId) {
	            if(DebugLog.enabled) {
	                String msg = "deleteMessage - delete Message, messageId=[" + messageId + "]";
	                DebugLog.info("MailingController", msg);
	            }

	            AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
		        resolver.delete(uri, null, null);
		        
		        EmailContent.Account account = EmailContent.Account.load(accountId);
		        boolean isaccountValid = (account == null) ? false : true;
		        if(isaccountValid) this.mailClient.dispatchPendingDeletes(account);
	        } else {
				ContentValues values = new ContentValues();
				values.put("mailboxKey", trashMailboxId);
				
				if(DebugLog.enabled) {
		            String msg = "deleteMessage - delete Message, messageUid=[" + message.mServerId + "]";
		            DebugLog.info("MailingController", msg);
		        }

		        resolver.update(uri, values, null, null);
		        
		        EmailContent.Account account = EmailContent.Account.load(accountId);
		        boolean isaccountValid = (account == null) ? false : true;
		        if(isaccountValid) this.mailClient.dispatchPendingActions(account);
			}
		} catch (Exception e) {
            if(DebugLog.enabled) {
                String msg = "deleteMessage - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
		}
    }

    /**
     * Does nothing beyond logging when the account does not load. Each message is sorted into a
     * move-to-trash update batch or, if it is already in trash, a delete batch. The attachment
     * files of deleted messages are removed while the batch is being built. The update batch runs
     * first and triggers pending actions; the delete batch then triggers pending deletes.
     */
    public synchronized final void deleteMessages(long accountId, List messageIds) {
    	ArrayList<ContentProviderOperation> updateOperations;
    	ArrayList<ContentProviderOperation> deleteOperations;
    	ContentResolver resolver = this.context.getContentResolver();
    	
		try {
			updateOperations = new ArrayList<ContentProviderOperation>();
	        deleteOperations = new ArrayList<ContentProviderOperation>();
	
			if(DebugLog.enabled) {
            	String msg = "deleteMessage - delete Message, accountId=[" + accountId + "], messageIdsCount=[" + messageIds.size() + "]";
            	DebugLog.info("MailingController", msg);
        	}
			
			EmailContent.Account account = EmailContent.Account.load(accountId);
			if(account != null) {
				long trashBoxId = getOrCreateMailbox(accountId, 4);
				
				Iterator iter = messageIds.iterator();
				while(iter.hasNext()) {
					long messageId = (Long) iter.next();
					
					Uri uri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);

					MessageRecord messages = MessageRecord.load(messageId);
					if(messages.mMailboxKey == trashBoxId) {
			            AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
						deleteOperations.add(ContentProviderOperation.newDelete(uri).build());
					} else {
						ContentValues values = new ContentValues();
						values.put("mailboxKey", trashBoxId);
						updateOperations.add(ContentProviderOperation.newUpdate(uri).withValues(values).build());
					}
				}

                if(!updateOperations.isEmpty()) {
                	resolver.applyBatch("com.zendato.email.provider", updateOperations);
					
                    // account is known to be non-null inside this branch, so this check always
                    // passes.
                    if(account != null) 
                    	this.mailClient.dispatchPendingActions(account);
                		
                }
                
                if(!deleteOperations.isEmpty()) {
                	resolver.applyBatch("com.zendato.email.provider", deleteOperations);
	                
	                if(account != null)
	                	this.mailClient.dispatchPendingDeletes(account);
	                            		
                }
			}else {
	             if(DebugLog.enabled) {
	                 String msg = "deleteMessage - delete Message, Account Is Invalid";
	                 DebugLog.info("MailingController", msg);
	             }
			}
		} catch (Exception e) {
			if(DebugLog.enabled) {
                String msg = "deleteMessage - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
		}    	
    }
    
    /**
     * Removes a message outright rather than moving it to trash, then always queues pending
     * deletes. Attachment files are deleted before the message row is loaded, so they go even if
     * the row is gone. For accounts without server folders the row is deleted only if it still
     * loads.
     */
    public synchronized final void deleteMessageComplete(long accountId, long messageId) {
    	long inboxMailboxId;
        long counterpartMessageId;
    	ContentResolver resolver = this.context.getContentResolver();
    	
        if(DebugLog.verbose && DebugLog.enabled) {
            String msg = "deleteMessageComplete - [FLAG_DELETED]"
    				 + " <------------------------- long ----------------------------->";

            DebugLog.debug("MailingController", msg);
        }

		try {
	        if(accountId == -1) {
	            accountId = getAccountIdForMessage(messageId);
	        }
	            	
	    	if(accountId == -1L) {
	            if(DebugLog.enabled) {
	                String msg = "deleteMessageComplete - delete Message, Account Is Invalid, messageId=[" + messageId + "]";
	                DebugLog.info("MailingController", msg);
	            }
	    		return;
	    	}
	    	
	    	if(DebugLog.enabled) {
	            String msg = "deleteMessageComplete - delete Message, accountId=[" + accountId + "], messageId=[" + messageId + "]";
	            DebugLog.info("MailingController", msg);
	        }
	
			EmailContent.Account account = EmailContent.Account.load(accountId);
	
			if(account.hasServerFolders()) {
				inboxMailboxId = MailboxRecord.findIdByType(accountId, 0);
                AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
				MessageRecord syncMessage = MessageRecord.load(messageId);
				if(syncMessage != null) {
					// An inbox message is deleted through CONTENT_URI; messages elsewhere go
					// through SYNCED_CONTENT_URI and also take their inbox twin with them.
					if(inboxMailboxId == syncMessage.mMailboxKey) {
						Uri syncUri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, messageId);
				        resolver.delete(syncUri, null, null);
	
					} else {
						// Message outside the inbox: also remove the inbox message with the same server id
						Uri syncUri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
                        resolver.delete(syncUri, null, null);
                        // The inbox twin is matched by server id; -1 means the inbox has no copy.
                        counterpartMessageId = this.store.findMessageIdByServerId(accountId, inboxMailboxId, syncMessage.mServerId);
						if(counterpartMessageId != -1) {
							syncUri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, counterpartMessageId);
                            resolver.delete(syncUri, null, null);
						}
					}
				}

			} else {
				Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, messageId);
		        AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);

		        MessageRecord message = MessageRecord.load(messageId);
		        if (message != null) {
			        resolver.delete(uri, null, null);
		        }
			}
			
			boolean isaccountValid = (account == null) ? false : true;
	        if(isaccountValid) this.mailClient.dispatchPendingDeletes(account);
			
		} catch (Exception e) {
            if(DebugLog.enabled) {
                String msg = "deleteMessageComplete - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
		}
    }
    
    /**
     * Batch form of deleteMessageComplete, with the same inbox and non-inbox rules. All deletes
     * are collected into one batch, and pending deletes are queued only when the batch is not
     * empty. Attachment files are removed while the batch is built, before it is applied.
     */
    public synchronized final void deleteMessagesComplete(long accountId, List messageIds) {
    	long inboxMailboxId;
        long messageId;
        long counterpartMessageId;
    	ArrayList<ContentProviderOperation> operations;
    	ContentResolver resolver = this.context.getContentResolver();
    	
    	if(DebugLog.verbose && DebugLog.enabled) {
            String msg = "deleteMessagesComplete - [FLAG_DELETED]"
    				 + " <------------------------- ArrayList<Long> ----------------------------->";

            DebugLog.debug("MailingController", msg);
        }

		try {
			operations = new ArrayList<ContentProviderOperation>();
	        Iterator iter = messageIds.iterator();
	        
			if(DebugLog.enabled) {
				String msg = "deleteMessageComplete - delete Message, accountId=[" + accountId + "], messageIdsCount=[" + messageIds.size() + "]";
				DebugLog.info("MailingController", msg);
			}

        	EmailContent.Account account = EmailContent.Account.load(accountId);
			// account is dereferenced without a null check, so an account that does not load ends
			// in the catch block with nothing deleted.
			boolean isAccountValid = account.hasServerFolders();
	        
			if(isAccountValid) {
				inboxMailboxId = MailboxRecord.findIdByType(accountId, 0);
	        	while(iter.hasNext()) {
	        		messageId = (Long) iter.next();

        			AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
    				MessageRecord syncMessage = MessageRecord.load(messageId);
    				if(syncMessage != null) {
    					if(inboxMailboxId == syncMessage.mMailboxKey) {
							operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, messageId)).build());
    					} else {
    						// Message outside the inbox: also remove the inbox message with the same server id
    						operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId)).build());
                            counterpartMessageId = this.store.findMessageIdByServerId(accountId, inboxMailboxId, syncMessage.mServerId);
    						if(counterpartMessageId != -1) {
    							operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, counterpartMessageId)).build());
    						}
    					}
    				}
	        	}
			} else {
	        	while(iter.hasNext()) {
	        		messageId = (Long) iter.next();

	        		AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
	        		
	        		Uri uri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, messageId);
	        		MessageRecord message = MessageRecord.load(messageId);
	        		if (message != null) {
						operations.add(ContentProviderOperation.newDelete(uri).build());
	        		}
	        	}
			}
			
            if(! operations.isEmpty()) {
            	resolver.applyBatch("com.zendato.email.provider", operations);
	            
            	if(account != null)
	            	this.mailClient.dispatchPendingDeletes(account);
            	
            }
		} catch (Exception e) {
            if(DebugLog.enabled) {
                String msg = "deleteMessageComplete - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
		}
    }

    
    /**
     * Acts only for accounts with server folders. A recent message is deleted locally. A message
     * already in the type-4 mailbox (the trash name) is deleted together with its inbox twin. Any
     * other message is moved to trash, and a read placeholder with the same server id and
     * timestamp is saved in its old mailbox.
     */
    public final void processNeverPolicyMessage(EmailContent.Account account, MessageRecord message) {
        if(account.hasServerFolders()) {
            ContentResolver resolver = this.context.getContentResolver();
            try {
                long accountId = account.mId;
                long messageId = message.mId;
                
                if(message.isRecent()) {
                	AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
                    
                	Uri syncUri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
                    resolver.delete(syncUri, null, null);
                } else {
                    long trashMailboxId = getOrCreateMailbox(accountId, 4);
                    if(message.mMailboxKey == trashMailboxId) {
                    	AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
                        Uri syncUri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
                        resolver.delete(syncUri, null, null);

                        long inboxMailboxId = MailboxRecord.findIdByType(accountId, 0);
                        long counterpartMessageId = this.store.findMessageIdByServerId(accountId, inboxMailboxId, message.mServerId);
                        if (counterpartMessageId != -1) {
                            syncUri = ContentUris.withAppendedId(MessageRecord.CONTENT_URI, counterpartMessageId);
                            resolver.delete(syncUri, null, null);

                            boolean isaccountValid = (account == null) ? false : true;
                            // Pending deletes are queued only when an inbox twin was found and
                            // deleted.
                            if(isaccountValid) this.mailClient.dispatchPendingDeletes(account);
                        }
                        
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("mailboxKey", trashMailboxId);
                        
                        Uri syncUri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
                        resolver.update(syncUri, values, null, null);
                        
                        // Message Copy
                        MessageRecord msg = new MessageRecord();
                        // message still holds the mailboxKey it had before the update above, so
                        // the placeholder stays in the original mailbox with status 3.
                        // copyMessageValues builds the same fields for the batch methods.
                        msg.mAccountKey = message.mAccountKey;
                        msg.mMailboxKey = message.mMailboxKey;
                        msg.mStatus = 3;
                        msg.mTimeStamp = message.mTimeStamp;
                        msg.mFlagRead = true;
                        msg.mServerId = message.mServerId;
                        
                        msg.save(this.context);
                    }
                }
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    final String msg = "deleteMessageNeverPolicy - Exception=[" + e.getMessage() + "]";
                    DebugLog.error("MailingController", msg, e);
                }
            }
        }
    }

    /**
     * Batch form of processNeverPolicyMessage. It collects deletes, moves to trash and placeholder
     * inserts into one batch. Pending deletes are queued only if at least one inbox twin was
     * deleted.
     */
    public final void deleteNeverPolicyMessages(EmailContent.Account account, List messageIds) {
        if(account.hasServerFolders()) {
            ContentResolver resolver = this.context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            
            try {
                long accountId = account.getId();
                long inboxMailboxId = MailboxRecord.findIdByType(accountId, 0);
                long trashMailboxId = getOrCreateMailbox(accountId, 4);
                // Set only when an inbox twin is deleted; it alone decides whether pending deletes
                // are dispatched after the batch.
                boolean updated = false;

                long messageId;
                Iterator iterator = messageIds.iterator();
                while(iterator.hasNext()) {
                    messageId = ((Long) iterator.next()).longValue();
                    
                    MessageRecord message = MessageRecord.load(messageId);
                    
                    if(message.isRecent()) {
                    	AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
                        operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId)).build());
                    } else {
                        if(message.mMailboxKey == trashMailboxId) {
                        	AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
                        	operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId)).build());

                            long counterpartMessageId = this.store.findMessageIdByServerId(accountId, inboxMailboxId, message.mServerId);
                            if(counterpartMessageId != -1) {
                                operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.CONTENT_URI, counterpartMessageId)).build());
                                updated = true;
                            }
                            
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("mailboxKey", trashMailboxId);

                            operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId)).withValues(values).build());
                            
                            // Message Copy
                            values = copyMessageValues(message);
                            // The placeholder insert goes through CONTENT_URI, while the move of
                            // the original goes through SYNCED_CONTENT_URI.
                            operations.add(ContentProviderOperation.newInsert(MessageRecord.CONTENT_URI).withValues(values).build());
                        }
                    }
                }

                if(!operations.isEmpty()) {
        	        resolver.applyBatch("com.zendato.email.provider", operations);

        	        if(updated && account != null) {
                        this.mailClient.dispatchPendingDeletes(account);
        	        }
                }
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    final String msg = "deleteMessageNeverPolicy - Exception=[" + e.getMessage() + "]";
                    DebugLog.error("MailingController", msg, e);
                }
            }
        }
    }

    /**
     * Acts only for accounts with server folders and only on messages already in trash, which are
     * deleted locally with their attachment files. Any other message is left as it is, and nothing
     * is dispatched to the server.
     */
    public final void deleteNeverPolicyMessage(EmailContent.Account account, MessageRecord message) {
    	if(account.hasServerFolders()) {
    		ContentResolver resolver = this.context.getContentResolver();

    		try {   			
    			long accountId = account.mId;
    			long messageId = message.mId;
    			long trashMailboxId = getOrCreateMailbox(accountId, 4);
    			if(message.mMailboxKey == trashMailboxId) {
    	            AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
    	            Uri syncUri = ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId);
    	            resolver.delete(syncUri, null, null);
    			}
    		} catch (Exception e) {
    			if(DebugLog.enabled) {
        			final String msg = "deleteMessageNeverPolicy - Exception=[" + e.getMessage() + "]";
        			DebugLog.error("MailingController", msg, e);
    			}
    		}
    	}
    }
    
    /**
     * Batch version of deleteNeverPolicyMessage: deletes only the listed messages that sit in
     * trash and queues no server work.
     */
    public final void deleteTrashedMessages(EmailContent.Account account, List messageIds) {
    	if(account.hasServerFolders()) {
    		ContentResolver resolver = this.context.getContentResolver();
    		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
    		
    		try {
    			long accountId = account.getId();
    			long trashMailboxId = getOrCreateMailbox(accountId, 4);

    			long messageId;
    			for(Iterator iterator = messageIds.iterator(); iterator.hasNext(); ) {
    				messageId = (Long) iterator.next();
    				MessageRecord message = MessageRecord.load(messageId);
    				if(message.mMailboxKey == trashMailboxId) {
    					AttachmentProvider.deleteAllAttachmentFiles(accountId, messageId);
    					operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, messageId)).build());
    				}
    			}
    			
				if(!operations.isEmpty()) {
					resolver.applyBatch("com.zendato.email.provider", operations);
				}
				
    		} catch (Exception e) {
    			if(DebugLog.enabled) {
    				final String msg = "deleteMessageNeverPolicy - Exception=[" + e.getMessage() + "]";
    				DebugLog.error("MailingController", msg, e);
    			}
    		}
    	}   	
    }

    /**
     * Unlike the methods above it is not synchronized, and it queues no server work after the
     * batch. If any message is already in the target or is recent, the method returns before
     * anything is applied. Into a type-0 mailbox (the inbox name) a message replaces the inbox
     * copy with the same server id. Into any other type, a read placeholder is left behind in the
     * source mailbox and the original is moved.
     */
    public final void moveMessagesToMailbox(long accountId, long toMailboxId, long[] messageIds) {
        ContentResolver resolver = this.context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        long currentMessageId;
        
        try {
            // The target type is looked up once and decides the branch for every message.
            int toMailboxType = this.store.getMailboxType(toMailboxId);
            for(int i = 0; i < messageIds.length; i++) {
                currentMessageId = messageIds[i];
                MessageRecord message = MessageRecord.load(currentMessageId);

                if(message.mMailboxKey == toMailboxId || message.isRecent()) {
                    return;
                }
                
               	boolean targetMessageDeleted = false;

               	if(toMailboxType == 0) {
                    // Looks for a message already in the target inbox with the same server id; -1
                    // means there is none.
                    long copiedId = this.store.findMessageIdByServerId(accountId, toMailboxId, message.mServerId);
                    
                    if(copiedId != -1) {
                    	operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, copiedId)).build());
                    	// The existing copy's deleted state is carried over, so a message the
                    	// inbox had marked deleted stays marked after the move. It stays false
                    	// when there was no copy.
                    	targetMessageDeleted = this.store.isMessageDeleted(accountId, toMailboxId, copiedId);
                    }
                    
                    ContentValues values = new ContentValues();
                    values.put("mailboxKey", toMailboxId);
                    values.put("flagDeleted", targetMessageDeleted);
                    operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, currentMessageId)).withValues(values).build());
                    
               	} else {
                    // The placeholder keeps the source mailboxKey, status 3, read, the timestamp
                    // and the server id; the original row is then moved.
                    ContentValues values = copyMessageValues(message);
                    operations.add(ContentProviderOperation.newInsert(MessageRecord.CONTENT_URI).withValues(values).build());

                    values = new ContentValues();
                    values.put("mailboxKey", toMailboxId);
                    operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MessageRecord.SYNCED_CONTENT_URI, currentMessageId)).withValues(values).build());
               	}
            }

            if(!operations.isEmpty()) {
                resolver.applyBatch("com.zendato.email.provider", operations);
            }
        } catch (Exception e) {
            if(DebugLog.enabled) {
                String msg = "moveMessageToMailbox - Exception=[" + e.getMessage() + "]";
                DebugLog.error("MailingController", msg, e);
            }
        }
    }

    /**
     * Builds insert values for a placeholder that keeps the original's account, mailbox, server id
     * and timestamp, with status 3 and marked read. Body and other fields are left at a new
     * record's defaults.
     */
    private static ContentValues copyMessageValues(MessageRecord message) {
        MessageRecord msg = new MessageRecord();
        msg.mAccountKey = message.mAccountKey;
        msg.mMailboxKey = message.mMailboxKey;
        msg.mStatus = 3;
        msg.mTimeStamp = message.mTimeStamp;
        msg.mFlagRead = true;
        msg.mServerId = message.mServerId;

        return msg.toContentValues();
    }

    /**
     * Looks up the owning account through the store; callers treat -1 as "no account".
     */
    private long getAccountIdForMessage(long messageId) {
        return this.store.findAccountIdForMessage(messageId);
    }

    /**
     * Keeps only the part after the last '/' or '\\', so a name with directories becomes a bare
     * file name. Example: "a/b\\c.txt" gives "c.txt", and a name without separators is returned
     * unchanged.
     */
    private static String baseName(String name) {
        if(name == null) return null;
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return sep >= 0 ? name.substring(sep + 1) : name;
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved before the check.
     * The call fails with IOException unless the file's direct parent is the folder itself.
     */
    private static void checkInFolder(File folder, File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        if(parent == null || !parent.equals(folder.getCanonicalFile())) {
            throw new IOException("File is outside of folder: " + file.getName());
        }
    }

    /**
     * Returns -1 without any lookup when either argument is negative. Otherwise it finds the
     * mailbox by type and creates one when the lookup returns -1. After creating it, it posts a
     * mailbox check for the account to the registry.
     */
    public final long getOrCreateMailbox(long accountId, int mailboxType) {
        long mailboxId = -1;
        if(accountId >= 0 && mailboxType >= 0) {
            mailboxId = MailboxRecord.findIdByType(accountId, mailboxType);
            if(mailboxId == -1) {
                mailboxId = createMailbox(accountId, mailboxType);
                listenerRegistry.postMailboxCheck(accountId);
            }
        }
        return mailboxId;
    }

    /**
     * The mailbox setters below refuse a mailboxId of -1 and return false. Otherwise they pass the
     * change on to the operator and return true.
     */
    public final boolean setMailboxName(long mailboxId, String name) {
    	if(mailboxId == -1) return false;
    	this.mailClient.renameMailbox(mailboxId, name);
        return true;
    }

    public final boolean setMailboxServerId(long mailboxId, long serverID) {
    	if(mailboxId == -1) return false;
    	this.mailClient.setMailboxServerId(mailboxId, serverID);
    	return true;
    }
    
    /**
     * A flag value of -1 is rejected as well as a mailbox id of -1.
     */
    public final boolean setMailboxFlags(long mailboxId, long flag) {
    	if(-1 == mailboxId || -1L == flag)
    		return false;
    	else
    		this.mailClient.setMailboxFlags(mailboxId, flag);
    	
    	return true;
    }
    
    /**
     * Throws RuntimeException for a negative account or type, where getOrCreateMailbox returns -1
     * instead. New mailboxes are visible and have sync interval -1.
     */
    public final long createMailbox(long accountId, int mailboxType) {
		int mailboxNameResourceId;

		if(accountId < 0 || mailboxType < 0) {
    		String s = "Invalid arguments " + accountId + " " + mailboxType;
    		throw new RuntimeException(s);
    	}
        MailboxRecord mailbox = new MailboxRecord();

        mailbox.mAccountKey = accountId;
        mailbox.mType = mailboxType;
        mailbox.mSyncInterval = -1;
        mailbox.mFlagVisible = true;
        
        if(DebugLog.enabled) {
            String msg = "getMailboxServerName - get Mailbox Server Name, mailboxType=[" + mailboxType + "]";
            DebugLog.trace();
        }

        // Types 0 through 5 take a localized name. Any other type, such as 8, gets an empty
        // display name and an empty server id.
        switch(mailboxType) {
		case 0:
			mailboxNameResourceId = R.string.mailbox_name_server_inbox;
			break;
		case 1:
			mailboxNameResourceId = R.string.mailbox_name_server_sent;
			break;
		case 2:
			mailboxNameResourceId = R.string.mailbox_name_server_outbox;
			break;
		case 3:
			mailboxNameResourceId = R.string.mailbox_name_server_drafts;
			break;
		case 4:
			mailboxNameResourceId = R.string.mailbox_name_server_trash;
			break;
		case 5:
			mailboxNameResourceId = R.string.mailbox_name_server_junk;
			break;
		default:
			mailboxNameResourceId = -1;
        }

        String str = mailboxNameResourceId != -1 ? this.context.getString(mailboxNameResourceId) : "";
        mailbox.mDisplayName = str;
        // The server id is set to the localized display name.
        mailbox.mServerId = mailbox.mDisplayName;
        mailbox.save(this.context);

        if(DebugLog.enabled) {
            String msg = "createMailbox - create Mailbox, accountId=[" + accountId + "], displayName=[" + mailbox.mDisplayName + "], mailboxType=[" + mailboxType + "], mId=[" + mailbox.mId + "]";
            DebugLog.debug("MailingController", msg);
        }
        // mId is read after save, so it holds the id the provider assigned.
        return mailbox.mId;
    }

    // Copies a downloaded attachment into the save folder for the given save type and records its new content uri
    static void saveAttachmentDownloaded(MailingController controller, long accountId, long messageId,
            EmailContent.Attachment attachment, int saveType) throws MailException {
        // Does nothing when the cached download file is missing. Otherwise it copies the file into
        // the save folder, updates the attachment's contentUri, optionally shows a toast and
        // requests a media scan, and notifies progress listeners. The cache file is deleted
        // whether the copy succeeds or fails. Any failure in the main block is logged and rethrown
        // as MailException(1).
        long attachmentId = attachment.getId();
        File dataFile = AttachmentProvider.getAttachmentFile(accountId, attachmentId);
        if(dataFile.exists()) {
            ContentResolver resolver = controller.context.getContentResolver();
            InputStream in = null;
            OutputStream out = null;
            try {
                Preferences prefs = Preferences.getInstance(controller.context);
                // The stored file name is URL-decoded before use; baseName then strips any
                // directory part from it.
                String fileName = Uri.decode(attachment.mFileName);
                File saveFolder;
                // saveType 8 uses the download folder and 9 to 12 use the folder for that type
                // from preferences. Any other value, or a folder that is not an existing
                // directory, falls through to AttachmentPaths' default folder.
                if(saveType == 8) {
                    saveFolder = prefs.getDownloadFolder();
                } else if(saveType != 9 && saveType != 10 && saveType != 11 && saveType != 12) {
                    saveFolder = null;
                } else {
                    saveFolder = prefs.getSaveFolder(saveType);
                }

                File savedFile;
                if(saveFolder != null && saveFolder.isDirectory() && saveFolder.exists()) {
                    // createUniqueFile gets the stripped name, and checkInFolder then rejects any
                    // resulting path whose parent is not exactly saveFolder.
                    savedFile = FileNames.createUniqueFile(saveFolder, baseName(fileName));
                    checkInFolder(saveFolder, savedFile);
                    in = new FileInputStream(dataFile);
                    out = new FileOutputStream(savedFile);
                    org.apache.commons.io.IOUtils.copy(in, out);
                    out.flush();
                    ContentValues values = new ContentValues();
                    // Files saved to a preferences folder are recorded with a file URI built from
                    // the folder path. The default-folder branch below records a content URI built
                    // from the save type instead.
                    values.put("contentUri", AttachmentPaths.buildFileUri(saveFolder.getAbsolutePath(), savedFile.getName()));
                    resolver.update(ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentId), values, null, null);
                } else {
                    File defaultFolder = new File(AttachmentPaths.getSaveFolderPath(saveType));
                    savedFile = FileNames.createUniqueFile(defaultFolder, baseName(fileName));
                    checkInFolder(defaultFolder, savedFile);
                    in = new FileInputStream(dataFile);
                    out = new FileOutputStream(savedFile);
                    org.apache.commons.io.IOUtils.copy(in, out);
                    out.flush();
                    ContentValues values = new ContentValues();
                    values.put("contentUri", AttachmentPaths.buildContentUri(saveType, savedFile.getName()));
                    resolver.update(ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentId), values, null, null);
                }

                // The toast is posted only while the activity tracker reports an active current
                // activity. The progress post below runs either way.
                ActivityTracker tracker = ActivityTracker.getInstance();
                if(tracker.isActive() && tracker.getCurrent() != null) {
                    AttachmentSavedToast task = new AttachmentSavedToast(controller, fileName);
                    controller.handler.post(task);
                }
                controller.progressListeners.postProgressCount(accountId, messageId, attachmentId, saveType);
                if(DebugLog.enabled) {
                    String msg = "saveAttachmentDownloaded - fileName=" + fileName + ", saveFolder=" + AttachmentPaths.getSaveFolderPath(saveType);
                    DebugLog.debug("MailingController", msg);
                }

                // Media-scan errors are caught here, so a failed scan does not turn a completed
                // save into a MailException.
                try {
                    if(MimeTypeChecker.matches(attachment.mMimeType, InoMail.MEDIA_TYPES) && savedFile != null && savedFile.exists()) {
                        new MediaScannerNotifier(savedFile, attachment.mMimeType);
                    }
                } catch (Exception e) {
                    if(DebugLog.enabled) {
                        String msg = "saveAttachmentDownloaded - MediaScannerNotifier Exception=[" + e.getMessage() + "]";
                        DebugLog.error("MailingController", msg, e);
                    }
                }
            } catch (Exception e) {
                if(DebugLog.enabled) {
                    String msg = "saveAttachmentDownloaded - Exception=[" + e.getMessage() + "]";
                    DebugLog.error("MailingController", msg, e);
                }
                throw new MailException(1);
            } finally {
                // The output stream is closed before the input, and then the cache file is deleted
                // or marked for deleteOnExit. This happens on both the success path and the
                // failure path.
                try {
                    if(out != null) {
                        out.close();
                    }
                    if(in != null) {
                        in.close();
                    }
                    if(!dataFile.delete()) {
                        dataFile.deleteOnExit();
                    }
                } catch (IOException e) {
                    if(DebugLog.enabled) {
                        String msg = "saveAttachmentDownloaded - IOException=[" + e.getMessage() + "]";
                        DebugLog.error("MailingController", msg, e);
                    }
                }
            }
        }
    }
}
