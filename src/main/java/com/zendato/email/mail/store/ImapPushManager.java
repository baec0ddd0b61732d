/*
 * Keeps one FolderPusher per mailbox of an IMAP account, keyed by the mailbox server id, and
 * exposes the set through the ItemCollection operations. addAll replaces the whole set: it stops
 * the old pushers, starts one for each new mailbox and gives them all one shared stamp.
 * removeByName and clear stop pushers as they drop them. removeById walks every pusher and
 * refreshes those whose stamp has aged past the limit. Every change to the map happens while
 * holding the map's own lock.
 */
package com.zendato.email.mail.store;

import android.os.SystemClock;

import com.zendato.email.common.EmailLog;
import com.zendato.email.mail.ItemCollection;
import com.zendato.email.mail.PushCallback;
import com.zendato.email.provider.MailboxRecord;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ImapPushManager implements ItemCollection {

	final ImapStore store;
	/**
	 * Maps mailbox server id to its FolderPusher, and is also the lock that guards every change to
	 * the set.
	 */
	private HashMap pushers;
	private final ImapStore remoteStore;
	private final PushCallback listener;

	public ImapPushManager(ImapStore store, ImapStore remoteStore, PushCallback listener) {

		this.store = store;

		pushers = new HashMap();

		this.remoteStore = remoteStore;
		this.listener = listener;
	}


	@Override
	public final Collection getItems() {

		// Returns the map's live values view rather than a copy, read without the lock, so callers
		// see later additions and removals.
		return pushers.values();
	}


	@Override
	public final void removeByName(String mailboxName) {

		FolderPusher pusher;

		synchronized (pushers) {
			pusher = (FolderPusher) pushers.remove(mailboxName);

			// An unknown name leaves the map unchanged and stops nothing.
			if (pusher != null) {

				// Only a running pusher needs to be stopped
				if (pusher.active.get()) {
					pusher.stop();
				}
			}
		}
	}


	@Override
	public final void addAll(List list)  {

		MailboxRecord mailbox;

		// Stop and drop all current pushers before adding the new ones
		clear();

		synchronized (pushers) {

			// Borrow a single timestamp for all instances to be added
			long timestamp = SystemClock.elapsedRealtime();

			Iterator itr = list.iterator();

			while (itr.hasNext()) {

				mailbox = (MailboxRecord) itr.next();

				long mboxId = mailbox.id;
				String mboxName = mailbox.serverId;

				// If there isn't a pusher already existing for this mailbox...
				if ((FolderPusher) pushers.get(mboxName) == null) {

					// Create a new one
					FolderPusher pusher = new FolderPusher(this.store, this.remoteStore, mboxId, mboxName, this.listener);
					pushers.put(mboxName, pusher);

					pusher.start();

					// The stamp is set after start and is the baseline that removeById measures
					// age against.
					pusher.setTimestamp(timestamp);
				}
			}
		}
	}


	@Override
	public final void removeById(long mboxId) {

		synchronized (pushers) {

			Iterator itr = pushers.values().iterator();

			while (itr.hasNext()) {

				FolderPusher folderPusher = (FolderPusher) itr.next();

				try {
					// The argument is used as the current time on the same clock as the stamps: it
					// is compared with each stamp and becomes the new stamp on refresh.
					long sinceLast = mboxId - folderPusher.getTimestamp();

					// Refresh pushers whose last activity is older than 14 minutes, allowing 10 seconds of slack
					if (sinceLast+10000 > 14*60*1000) {

						folderPusher.setTimestamp(mboxId);

						folderPusher.refresh();

						if (EmailLog.LOG_DEBUG) {
							EmailLog.debug("ImapStore", "[ImapPusher] refresh" +
									" - Folder=[" + folderPusher.getFolderName() + "]" +
									" [ACTION_REFRESH_PUSHER]" +
									" sinceLast=[" + sinceLast + "]");
						}
					}
				}
				catch (Exception e) {
					// A failing pusher is logged and skipped, so the remaining pushers are still
					// checked.
					if (EmailLog.LOG_ERRORS) {
						EmailLog.error("ImapStore", "[ImapPusher] refresh" +
								" - Exception while refreshing, FolderName=[" + folderPusher.getFolderName() + "]",
								e);
					}
				}
			}
		}
	}


	// Stops every pusher of this account and forgets them
	@Override
	public final void clear() {

		synchronized (pushers) {

			Iterator itr = pushers.values().iterator();

			while (itr.hasNext()) {

				FolderPusher folderPusher = (FolderPusher) itr.next();

				try {
					if (EmailLog.LOG_DEBUG) {
						String message = "[ImapPusher] stop - Requesting stop of IMAP folderPusher, FolderName=[" + folderPusher.getFolderName() + "]";
						EmailLog.trace();
					}

					folderPusher.stop();
				}
				catch (Exception e) {
					// A stop failure is logged and the loop goes on, so one broken pusher cannot
					// leave the others running.
					if (EmailLog.LOG_ERRORS) {
						EmailLog.error("ImapStore", "[ImapPusher] stop"
								+ " - Exception while stopping, FolderName=[" + folderPusher.getFolderName() + "]",
								e);
					}
				}
			}

			// The map is emptied only after every pusher has been asked to stop, whether or not
			// its stop threw.
			pushers.clear();
		}
	}

}
