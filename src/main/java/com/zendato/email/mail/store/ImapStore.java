/*
 * Builds a Jakarta Mail session for IMAP or IMAPS from the settings Store parsed. It keeps one
 * lazily created store connection that connectedStore reconnects on demand. Folder listing, the
 * path delimiter and NamespaceFolder's server folders all go through that connection.
 * checkSettings instead logs in on a separate store and closes it, leaving the shared one
 * untouched. Messaging errors are converted with toMailException.
 */
package com.zendato.email.mail.store;

import android.content.Context;

import com.zendato.email.mail.MailException;
import com.zendato.email.mail.PushCallback;
import com.zendato.email.mail.RemoteFolder;
import com.zendato.email.mail.Store;

import jakarta.mail.Folder;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;

import java.util.ArrayList;
import java.util.Properties;

/**
 * An IMAP store. The URI's path, when given, is the prefix of the folders listed. Reading a body
 * leaves the message's \Seen flag as it was.
 */
public final class ImapStore extends Store {

	private final Session session;
	/**
	 * Created on first use and kept for the life of this object; guarded by connectedStore's lock.
	 */
	private jakarta.mail.Store store;

	public ImapStore(final Context context, final String uri) throws MailException {
		super(context, uri);
		Properties props = sessionProperties("imap");
		// The property name follows the protocol, mail.imap.peek or mail.imaps.peek; a name for
		// the wrong protocol would be ignored.
		props.put("mail.imap" + (mSsl ? "s" : "") + ".peek", "true");
		session = Session.getInstance(props);
	}

	/**
	 * The logged-in store, connecting again when the connection was lost.
	 */
	synchronized jakarta.mail.Store connectedStore() throws MailException {
		try {
			if (store == null) {
				store = session.getStore(mSsl ? "imaps" : "imap");
			}
			if (!store.isConnected()) {
				store.connect(mHost, mPort, mUsername, mPassword);
			}
			return store;
		} catch (MessagingException e) {
			throw toMailException(e);
		}
	}

	@Override
	public boolean checkSettings() throws MailException {
		// A separate store, so a settings check neither reuses nor leaves behind the shared
		// connection.
		jakarta.mail.Store check = null;
		try {
			check = session.getStore(mSsl ? "imaps" : "imap");
			check.connect(mHost, mPort, mUsername, mPassword);
			return true;
		} catch (MessagingException e) {
			throw toMailException(e);
		} finally {
			try {
				if (check != null) {
					check.close();
				}
			} catch (MessagingException e) {
				// nothing more to do with a checked connection
			}
		}
	}

	@Override
	public RemoteFolder getFolder(final String name) {
		return new NamespaceFolder(this, name);
	}

	@Override
	public RemoteFolder[] getPersonalNamespaces() throws MailException {
		try {
			jakarta.mail.Store connected = connectedStore();
			// Strips leading and trailing slashes. For example, "/Mail/" becomes "Mail", and "/"
			// becomes empty, which lists from the default folder.
			String prefix = mPath == null ? "" : mPath.replaceAll("^/+|/+$", "");
			Folder root = prefix.length() > 0 ? connected.getFolder(prefix) : connected.getDefaultFolder();
			ArrayList<RemoteFolder> folders = new ArrayList<RemoteFolder>();
			boolean hasInbox = false;
			// The "*" pattern lists every folder below root at any depth, not only its direct
			// children.
			for (Folder folder : root.list("*")) {
				NamespaceFolder remote = new NamespaceFolder(this, folder.getFullName());
				// Jakarta Mail folders from an IMAP store are IMAPFolder, whose attributes carry
				// the LIST flags.
				remote.readAttributes(((org.eclipse.angus.mail.imap.IMAPFolder) folder).getAttributes());
				hasInbox |= remote.mInbox;
				folders.add(remote);
			}
			// When no listed folder counts as the inbox, an INBOX entry is put first, so the list
			// always holds one.
			if (!hasInbox) {
				NamespaceFolder inbox = new NamespaceFolder(this, "INBOX");
				inbox.mInbox = true;
				folders.add(0, inbox);
			}
			return folders.toArray(new RemoteFolder[folders.size()]);
		} catch (MessagingException e) {
			throw toMailException(e);
		}
	}

	@Override
	public String getPathDelimiter() throws MailException {
		try {
			return String.valueOf(connectedStore().getDefaultFolder().getSeparator());
		} catch (MessagingException e) {
			throw toMailException(e);
		}
	}

	@Override
	public ImapPushManager createMessagePusher(final PushCallback callback) {
		// This store is passed twice, as both the IDLE store and the store that supplies folders
		// for sync.
		return new ImapPushManager(this, this, callback);
	}
}
