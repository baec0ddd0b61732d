/*
 * start launches a daemon thread that opens the folder read-only from store, records its message
 * count and loops in IDLE. Each time IDLE returns, a higher count becomes a NEW_MESSAGES event,
 * and handleEvent passes it to the callback with a folder from remoteStore. The active flag and
 * idleFolder are shared between that thread and the callers of stop and refresh. stop clears the
 * flag, closes the idling folder to end the blocked IDLE, and interrupts the thread to cut short a
 * retry wait.
 */
package com.zendato.email.mail.store;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.mail.PushCallback;
import com.zendato.email.mail.store.imap.PushEvent;

import jakarta.mail.Folder;

import org.eclipse.angus.mail.imap.IMAPFolder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps one IMAP folder in IDLE on its own thread and reports new messages through the
 * PushCallback, handing over a fresh folder of the remote store to sync. A server without IDLE
 * ends the pusher with onSetPushActive.
 */
public final class FolderPusher implements PushEventListener {

	private static final String TAG = "FolderPusher";
	/** Wait before a lost connection is tried again. */
	private static final long RETRY_DELAY = 60 * 1000L;

	/**
	 * Set from start until stop or a STOPPED event. The loop checks it on every pass and after
	 * every failure.
	 */
	final AtomicBoolean active = new AtomicBoolean(false);

	private final ImapStore store;
	private final ImapStore remoteStore;
	private final long mailboxId;
	private final String folderName;
	private final PushCallback listener;
	private volatile long timestamp;
	/**
	 * The folder currently in IDLE, volatile so stop and refresh on other threads see what the
	 * loop thread set.
	 */
	private volatile IMAPFolder idleFolder;
	private Thread thread;

	public FolderPusher(final ImapStore store, final ImapStore remoteStore, final long mailboxId,
			final String folderName, final PushCallback listener) {
		this.store = store;
		this.remoteStore = remoteStore;
		this.mailboxId = mailboxId;
		this.folderName = folderName;
		this.listener = listener;
	}

	public synchronized void start() {
		// getAndSet makes a second start a no-op while the pusher is active, so only one loop
		// thread runs.
		if (active.getAndSet(true)) {
			return;
		}
		thread = new Thread(this::idleLoop, "FolderPusher-" + folderName);
		// A daemon thread does not keep the process alive if stop is never called.
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		active.set(false);
		// Closing the folder makes the blocked idle call return or throw. The loop then sees
		// active false and exits.
		IMAPFolder folder = idleFolder;
		if (folder != null) {
			try {
				folder.close(false);
			} catch (Exception e) {
				// the IDLE connection is gone either way
			}
		}
		if (thread != null) {
			// The interrupt ends a RETRY_DELAY sleep at once, and the loop returns from the
			// InterruptedException.
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 * Ends the current IDLE so a new one starts, before the server drops a long one.
	 */
	public void refresh() {
		IMAPFolder folder = idleFolder;
		if (folder != null && folder.isOpen()) {
			try {
				// Any command on an idling folder makes Jakarta Mail end the IDLE first, so the
				// loop's idle call returns and a new one starts.
				folder.getMessageCount();
			} catch (Exception e) {
				DebugLog.warn(TAG, "refresh - " + e.getMessage());
			}
		}
	}

	public boolean isRunning() {
		Thread current = thread;
		// False after stop, after a STOPPED event, or once the loop thread has ended.
		return active.get() && current != null && current.isAlive();
	}

	public String getName() {
		return folderName;
	}

	public String getFolderName() {
		return folderName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	private void idleLoop() {
		while (active.get()) {
			try {
				// The store's folders are NamespaceFolder instances, which expose the IMAPFolder
				// needed for idle.
				NamespaceFolder folder = (NamespaceFolder) store.getFolder(folderName);
				IMAPFolder imapFolder = folder.imapFolder();
				imapFolder.open(Folder.READ_ONLY);
				idleFolder = imapFolder;
				// Baseline for comparison. For example, 10 messages, then IDLE returns with 12,
				// which fires one event and makes 12 the new baseline.
				int count = imapFolder.getMessageCount();
				while (active.get() && imapFolder.isOpen()) {
					imapFolder.idle(true);
					int newCount = imapFolder.getMessageCount();
					// Only growth fires an event; a drop from expunges just lowers the baseline.
					if (newCount > count && active.get()) {
						handleEvent(new PushEvent(PushEvent.NEW_MESSAGES, mailboxId));
					}
					count = newCount;
				}
			} catch (jakarta.mail.MethodNotSupportedException e) {
				handleEvent(new PushEvent(PushEvent.STOPPED, mailboxId));
				return;
			} catch (Exception e) {
				if (!active.get()) {
					return;
				}
				DebugLog.warn(TAG, "idle - " + folderName + ": " + e.getMessage());
				try {
					// After any other failure while still active, the loop waits RETRY_DELAY and
					// then opens the folder again from the start.
					Thread.sleep(RETRY_DELAY);
				} catch (InterruptedException ie) {
					return;
				}
			} finally {
				// Clears idleFolder before closing it, so stop and refresh never touch a folder
				// the loop has let go.
				IMAPFolder folder = idleFolder;
				idleFolder = null;
				try {
					if (folder != null && folder.isOpen()) {
						folder.close(false);
					}
				} catch (Exception e) {
					// closed already
				}
			}
		}
	}

	@Override
	public void handleEvent(final PushEvent event) {
		switch (event.type) {
			case PushEvent.NEW_MESSAGES:
				// Hands over a folder from remoteStore rather than the idling one, which stays
				// read-only and busy in IDLE.
				listener.onFolderPushed(event.mailboxId, remoteStore.getFolder(folderName));
				break;
			case PushEvent.STOPPED:
				// Clearing active here also ends the loop, which returns right after this call.
				active.set(false);
				listener.onSetPushActive(event.mailboxId);
				break;
			default:
				break;
		}
	}
}
