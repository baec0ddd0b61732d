/*
 * Wraps the POP3 INBOX of a Pop3Store. Each instance owns its own store connection, opened in
 * getServerFolder and closed in close. It also keeps a uid-to-message map that getMessagesById
 * builds on first use and that open and close discard. Operations POP3 lacks return false or throw
 * MailException.
 */
package com.zendato.email.mail.store;

import com.zendato.email.mail.CopyListener;
import com.zendato.email.mail.MailException;
import com.zendato.email.mail.OpenMode;
import com.zendato.email.mail.RemoteFolder;
import com.zendato.email.mail.RemoteMessage;
import com.zendato.email.mail.Store;

import jakarta.mail.Folder;
import jakarta.mail.MessagingException;

import org.eclipse.angus.mail.pop3.POP3Folder;
import org.eclipse.angus.mail.pop3.POP3Message;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The POP3 INBOX. Deletions take effect when the folder is closed, so expunge closes and opens it
 * again; nothing can be created, copied or appended.
 */
final class Pop3Folder extends RemoteFolder {

	/** Body lines of a large message that BODY_SANE brings. */
	private static final int SANE_LINES = 500;

	private final Pop3Store store;
	/**
	 * Owned by this folder alone, opened on demand and closed in close.
	 */
	private jakarta.mail.Store connection;
	/**
	 * Null means not built yet. It is reset on open and close because message numbers belong to a
	 * session.
	 */
	private HashMap<String, jakarta.mail.Message> byUid;

	Pop3Folder(final Pop3Store store, final String name) {
		super(name);
		this.store = store;
	}

	@Override
	protected Folder getServerFolder() throws MessagingException, MailException {
		// A lost connection is replaced by a new one, with a fresh INBOX folder tied to it.
		if (connection == null || !connection.isConnected()) {
			connection = store.connect();
			// Always the server's INBOX, whatever name this folder was given.
			mFolder = connection.getFolder("INBOX");
		}
		return mFolder;
	}

	@Override
	public boolean exists() {
		// Only a folder named INBOX, in any case, exists on POP3.
		return "INBOX".equalsIgnoreCase(mName);
	}

	@Override
	public boolean canCreate() {
		return false;
	}

	@Override
	public boolean create() {
		return false;
	}

	@Override
	public void open(final OpenMode mode) throws MailException {
		// Clears the map before opening, so uids map to the new session's messages.
		byUid = null;
		super.open(mode);
	}

	@Override
	public void close(final boolean expunge) {
		// Closing the folder first applies any deletions, when expunge is true, before the
		// connection ends.
		super.close(expunge);
		byUid = null;
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (MessagingException e) {
			// the server ends the session anyway
		}
		connection = null;
	}

	@Override
	protected String uidOf(final jakarta.mail.Message message) throws MessagingException {
		return ((POP3Folder) mFolder).getUID(message);
	}

	@Override
	protected InputStream openSaneStream(final jakarta.mail.Message message) throws MessagingException {
		// top returns the headers and the first SANE_LINES body lines.
		return ((POP3Message) message).top(SANE_LINES);
	}

	@Override
	public RemoteMessage[] getMessagesById(final String[] uids) throws MailException {
		try {
			// The map is built once per session from all messages, so each lookup after that costs
			// one get.
			if (byUid == null) {
				byUid = new HashMap<String, jakarta.mail.Message>();
				for (RemoteMessage message : toRemote(mFolder.getMessages())) {
					byUid.put(message.getUid(), (jakarta.mail.Message) message.mServerMessage);
				}
			}
			ArrayList<RemoteMessage> found = new ArrayList<RemoteMessage>();
			for (String uid : uids) {
				jakarta.mail.Message message = byUid.get(uid);
				// Unknown uids are skipped, so the result can be shorter than uids.
				if (message != null) {
					found.add(new RemoteMessage(uid, message));
				}
			}
			return found.toArray(new RemoteMessage[found.size()]);
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	@Override
	public void expunge() throws MailException {
		// Remembers the mode before close, so the folder reopens the way it was.
		OpenMode mode = getMode();
		close(true);
		// A folder that was not open reopens read-write.
		open(mode == null ? OpenMode.READ_WRITE : mode);
	}

	@Override
	public void copyTo(final RemoteMessage[] messages, final RemoteFolder folder, final CopyListener listener)
			throws MailException {
		throw new MailException("POP3 cannot copy messages");
	}

	@Override
	public void append(final RemoteMessage[] messages) throws MailException {
		throw new MailException("POP3 cannot append messages");
	}
}
