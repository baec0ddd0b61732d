/*
 * Connects the mail screens to the one MailingController. The constructor registers this object
 * with that controller as both message listener and status listener, and its callbacks turn sync
 * and folder-list events into the controller's static screen notifications. Every add and remove
 * method, static or not, puts a listener into or takes it from the same static MailingController
 * registry, so a listener added under one name can be removed under any other. Requests for sync,
 * loading more, search and cancel go to the controller passed in. The security-hold set is static
 * and shared by all instances.
 */
package com.zendato.email.controller;

import android.content.Context;
import android.database.Cursor;

import com.zendato.email.mail.SearchField;
import com.zendato.email.mail.SearchParams;
import com.zendato.email.mail.SyncProgressListener;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.MessageListener;
import com.zendato.email.mailing.MessageStatusListener;
import com.zendato.email.mailing.StatusListener;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxCountInfo;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;

import java.util.HashSet;

/**
 * The screens' side of the mail controller: their listeners join the controller's message
 * registry, and their requests are handed on to the one MailingController.
 */
public final class AccountChangeNotifier implements StatusListener, MessageStatusListener {

	/**
	 * Holds the account ids for which notifySecurityHold ran. Entries are only added here, never
	 * removed. Every access locks the set itself, because static callers and instances share it.
	 */
	private static final HashSet<Long> securityHolds = new HashSet<Long>();

	private final Context context;
	private final MailingController controller;

	public AccountChangeNotifier(Context context, MailingController controller) {
		// Only the application context is kept; getMailboxCounts uses it to reach the content
		// resolver.
		this.context = context.getApplicationContext();
		this.controller = controller;
		// Registration happens in the constructor, so callbacks can arrive as soon as it returns;
		// nothing in this class unregisters it.
		controller.addMessageListener(this);
		controller.addMessageStatusListener(this);
	}

	/** The server's folder list changed the account's mailboxes: the screens reload them (message 9). */
	@Override
	public void onStatusChanged(long accountId) {
		MailingController.loadMailboxes(accountId);
	}

	/**
	 * This callback and the other empty ones below are ignored, so only folder-list,
	 * visibility-flag and per-mailbox progress events reach the screens.
	 */
	@Override
	public void onStatusText(int code, long accountId, String statusText) {
	}

	/** The server's folder list is read to the end: the screens take it as a finished sync (message 3). */
	@Override
	public void onStatusFlag(int code, long accountId, boolean isVisible) {
		// Only a false flag triggers the notice, and it carries INVALID_ID and INVALID_TYPE in
		// place of a mailbox id and type.
		if (!isVisible) {
			MailingController.notifyNewMail(accountId, MailingController.INVALID_ID, MailingController.INVALID_TYPE);
		}
	}

	@Override
	public void onStatus(int state) {
	}

	@Override
	public void onStatusDetail(int state, long accountKey, long messageId, String error) {
	}

	/** A mailbox sync or load of more messages is over: the lists reload (message 3). */
	@Override
	public void onProgress(long accountId, long mailboxId) {
		MailingController.notifyNewMail(accountId, mailboxId, MailingController.INVALID_TYPE);
	}

	@Override
	public void onProgressCounts(long accountKey, long messageId, int progress, int fixed) {
	}

	@Override
	public void onComplete(long accountKey, long messageId) {
	}

	public static void addAccountObserver(MessageListener observer) {
		MailingController.addListener(observer);
	}

	public static void removeAccountObserver(MessageListener observer) {
		MailingController.removeListener(observer);
	}

	public static void registerObserver(MessageListener observer) {
		MailingController.addListener(observer);
	}

	public static void unregisterObserver(MessageListener observer) {
		MailingController.removeListener(observer);
	}

	/**
	 * The hold is recorded before the refresh, so a screen that reacts to the refresh already sees
	 * isSecurityActive return true for the account.
	 */
	public static void notifySecurityHold(long accountId) {
		synchronized (securityHolds) {
			securityHolds.add(accountId);
		}
		MailingController.refreshAccount(accountId);
	}

	public static void notifyAccountChanged(long accountId) {
		MailingController.refreshAccount(accountId);
	}

	public static void notifyMailboxChanged(long accountId) {
		MailingController.loadMailboxes(accountId);
	}

	/** Posted as message 20, on which the screens reload their theme. */
	public static void notifyThemeChanged(int themeId) {
		MailingController.setErrorCode(themeId);
	}

	/** Tells the screens whether the network is available now. */
	public void initialize() {
		// Reads the controller's network state once; this method does not follow later changes.
		MailingController.setConnectionState(controller.isNetworkAvailable());
	}

	public void addListener(MessageListener listener) {
		MailingController.addListener(listener);
	}

	public void removeListener(MessageListener listener) {
		MailingController.removeListener(listener);
	}

	public void addAccountListener(MessageListener listener) {
		MailingController.addListener(listener);
	}

	public void removeAccountListener(MessageListener listener) {
		MailingController.removeListener(listener);
	}

	public void addMailboxEventListener(MessageListener listener) {
		MailingController.addListener(listener);
	}

	public void removeMailboxEventListener(MessageListener listener) {
		MailingController.removeListener(listener);
	}

	public void addMailboxListener(MessageListener listener) {
		MailingController.addListener(listener);
	}

	public void removeMailboxListener(MessageListener listener) {
		MailingController.removeListener(listener);
	}

	public void addSearchListener(MessageListener listener) {
		MailingController.addListener(listener);
	}

	public void removeSearchListener(MessageListener listener) {
		MailingController.removeListener(listener);
	}

	public void addCountObserver(MessageListener observer) {
		MailingController.addListener(observer);
	}

	public void removeCountObserver(MessageListener observer) {
		MailingController.removeListener(observer);
	}

	public void removeObserver(MessageListener observer) {
		MailingController.removeListener(observer);
	}

	public void addMessageChangeListener(MessageListener listener) {
		MailingController.addListener(listener);
	}

	public void removeMessageChangeListener(MessageListener listener) {
		MailingController.removeListener(listener);
	}

	public void addStatusListener(MessageListener listener) {
		MailingController.addListener(listener);
	}

	public void removeStatusListener(MessageListener listener) {
		MailingController.removeListener(listener);
	}

	public void addSyncListener(MessageListener listener) {
		MailingController.addListener(listener);
	}

	public void removeSyncListener(MessageListener listener) {
		MailingController.removeListener(listener);
	}

	public void startAccountUpdate(EmailContent.Account account) {
		controller.updateMailboxList(account, 0L);
	}

	/** Whether a security hold was already reported for the account. */
	public boolean isSecurityActive(EmailContent.Account account) {
		synchronized (securityHolds) {
			// Looks up account.mId, the same id that notifySecurityHold stored, so a null account
			// throws.
			return securityHolds.contains(account.mId);
		}
	}

	/** Whether the account is an Exchange (push) account. */
	public boolean isPushAccount(EmailContent.Account account) {
		String uri = account.getStoreUri();
		return uri != null && uri.startsWith("eas");
	}

	public boolean isAttachmentTracked(long attachmentId) {
		return controller.containsMailbox(attachmentId);
	}

	public void cancelLoad() {
		controller.cancelAll();
	}

	public void cancelSearch() {
		MailingController.stopSearch();
	}

	public boolean loadMoreMessages(EmailContent.Account account, MailboxRecord mailbox) {
		return controller.loadMoreMessages(account, mailbox);
	}

	public long requestSync(EmailContent.Account account, MailboxRecord mailbox, long updateInterval) {
		// Returns the controller's updateMailbox result unchanged.
		return controller.updateMailbox(account, mailbox, updateInterval);
	}

	public void searchRemote(long accountId, SearchParams params, SearchField field, SyncProgressListener callback) {
		controller.searchMessagesFromMailbox(accountId, params, field, callback);
	}

	/** The mailbox's message count and its stored unread count; null for an unknown mailbox. */
	public MailboxCountInfo getMailboxCounts(long accountId, long mailboxId) {
		// Reads the mailbox row first; the unread count is the stored value, not a recount.
		MailboxRecord mailbox = MailboxRecord.restore(mailboxId);
		if (mailbox == null) {
			return null;
		}
		MailboxCountInfo info = new MailboxCountInfo();
		info.mUnreadCount = mailbox.mUnreadCount;
		// The total is the number of message rows matching both the account and the mailbox keys.
		// Only the _id column is fetched, since only the row count is used.
		Cursor cursor = context.getContentResolver().query(MessageRecord.CONTENT_URI, new String[] {"_id"},
				"SELECT _id FROM MESSAGE WHERE accountKey=? AND mailboxKey=?", new String[] {Long.toString(accountId), Long.toString(mailboxId)}, null);
		// With a null cursor, mTotalCount keeps its default and the info is still returned with
		// the unread count.
		if (cursor != null) {
			try {
				info.mTotalCount = cursor.getCount();
			} finally {
				// Closed in finally, so the cursor is released even if getCount throws.
				cursor.close();
			}
		}
		return info;
	}

	public void notifyUnreadChanged(long accountId, long mailboxId, int mailboxType) {
		// Only the whole account is refreshed; the mailbox id and type are not used.
		MailingController.refreshAccount(accountId);
	}
}
