/*
 * Represents one IMAP folder for RemoteFolder's shared code and supplies the IMAP-specific parts:
 * UIDs, extra envelope fetch items, partial body reads, UID lookup, server-side copy and append.
 * The server folder is resolved lazily through ImapStore's shared connection and cached in
 * mFolder. Every method except append casts mFolder directly, so they rely on it having been set
 * first, as by opening the folder. readAttributes fills the special-use fields from a LIST line.
 */
package com.zendato.email.mail.store;

import com.zendato.email.mail.CopyListener;
import com.zendato.email.mail.MailException;
import com.zendato.email.mail.RemoteFolder;
import com.zendato.email.mail.RemoteMessage;
import com.zendato.email.mail.Store;

import jakarta.mail.Folder;
import jakarta.mail.MessagingException;

import org.eclipse.angus.mail.imap.AppendUID;
import org.eclipse.angus.mail.imap.IMAPFolder;
import org.eclipse.angus.mail.imap.IMAPMessage;
import org.eclipse.angus.mail.imap.protocol.BODY;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * An IMAP folder, with what its LIST line told: inbox, children, and the special use
 * (\Sent, \Drafts, \Trash, \Junk) as a mailbox type.
 */
public final class NamespaceFolder extends RemoteFolder {

	/** Bytes of a large message that BODY_SANE brings. */
	private static final int SANE_SIZE = 25 * 1024;

	private final ImapStore store;

	public boolean mInbox;
	public boolean mHasChildren;
	public boolean mHasSpecialType;
	/**
	 * Stays at this value unless readAttributes finds a special-use attribute.
	 */
	public int mSpecialType = 7;
	public boolean mUserMailbox;
	public boolean mXList;

	NamespaceFolder(final ImapStore store, final String name) {
		super(name);
		this.store = store;
		// The name alone marks INBOX in any case, before any LIST attributes are read.
		this.mInbox = "INBOX".equalsIgnoreCase(name);
	}

	void readAttributes(final String[] attributes) {
		for (String attribute : attributes) {
			// Attributes are compared lower-cased, so "\Trash" and "\TRASH" both match.
			String a = attribute.toLowerCase();
			if (a.equals("\\haschildren")) {
				mHasChildren = true;
			} else if (a.equals("\\inbox")) {
				setSpecialType(0);
			} else if (a.equals("\\sent")) {
				setSpecialType(1);
			} else if (a.equals("\\drafts")) {
				setSpecialType(3);
			} else if (a.equals("\\trash")) {
				setSpecialType(4);
			} else if (a.equals("\\junk") || a.equals("\\spam")) {
				setSpecialType(5);
			}
		}
	}

	/**
	 * Any special-use match also sets mXList and mHasSpecialType, so callers can tell a typed
	 * folder from the default.
	 */
	private void setSpecialType(final int type) {
		mHasSpecialType = true;
		mXList = true;
		mSpecialType = type;
	}

	@Override
	protected Folder getServerFolder() throws MessagingException, MailException {
		// Resolved once and cached; the store behind it is the shared connection, reconnected by
		// connectedStore when needed.
		if (mFolder == null) {
			mFolder = store.connectedStore().getFolder(mName);
		}
		return mFolder;
	}

	/**
	 * The Jakarta Mail folder, for the pusher's IDLE.
	 */
	IMAPFolder imapFolder() throws MessagingException, MailException {
		return (IMAPFolder) getServerFolder();
	}

	/**
	 * A NOOP, so the server reports new and expunged messages.
	 */
	@Override
	public void refreshState() throws MailException {
		try {
			// A closed folder is left alone, so a refresh never opens a connection.
			if (isOpen()) {
				((IMAPFolder) mFolder).doCommand(p -> {
					p.noop();
					return null;
				});
			}
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	@Override
	protected String uidOf(final jakarta.mail.Message message) throws MessagingException {
		// The IMAP UID, as decimal text, is the uid the rest of the client stores.
		return Long.toString(((IMAPFolder) mFolder).getUID(message));
	}

	@Override
	protected void addEnvelopeItems(final jakarta.mail.FetchProfile fp) {
		super.addEnvelopeItems(fp);
		fp.add(IMAPFolder.FetchProfileItem.HEADERS);
		fp.add(IMAPFolder.FetchProfileItem.INTERNALDATE);
	}

	@Override
	protected InputStream openSaneStream(final jakarta.mail.Message message) throws MessagingException {
		final int number = ((IMAPMessage) message).getMessageNumber();
		// Reads only the first SANE_SIZE bytes of the whole message, from offset 0. peekBody
		// leaves the \Seen flag unchanged.
		BODY body = (BODY) ((IMAPFolder) mFolder).doCommand(p -> p.peekBody(number, "", 0, SANE_SIZE));
		// A null response becomes an empty stream, so callers always get something to read.
		return body == null ? new ByteArrayInputStream(new byte[0]) : body.getByteArrayInputStream();
	}

	@Override
	public RemoteMessage[] getMessagesById(final String[] uids) throws MailException {
		// Uids that are not numbers are dropped, so the arrays below can be shorter than uids.
		ArrayList<Long> numbers = new ArrayList<Long>();
		for (String uid : uids) {
			try {
				numbers.add(Long.valueOf(uid));
			} catch (Exception e) {
				// a uid that is not a number cannot be on an IMAP server
			}
		}
		long[] uidNumbers = new long[numbers.size()];
		for (int i = 0; i < uidNumbers.length; i++) {
			uidNumbers[i] = numbers.get(i);
		}
		try {
			// The result lines up by index with uidNumbers and holds null for uids the server no
			// longer has.
			jakarta.mail.Message[] messages = ((IMAPFolder) mFolder).getMessagesByUID(uidNumbers);
			ArrayList<RemoteMessage> found = new ArrayList<RemoteMessage>();
			for (int i = 0; i < messages.length; i++) {
				// Missing and expunged messages are left out, so the result can hold fewer
				// messages than asked for.
				if (messages[i] != null && !messages[i].isExpunged()) {
					found.add(new RemoteMessage(Long.toString(uidNumbers[i]), messages[i]));
				}
			}
			return found.toArray(new RemoteMessage[found.size()]);
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	/**
	 * Copies on the server and tells the listener each message's uid in the destination, where
	 * the server reports it (UIDPLUS).
	 */
	@Override
	public void copyTo(final RemoteMessage[] messages, final RemoteFolder folder, final CopyListener listener)
			throws MailException {
		try {
			jakarta.mail.Message[] serverMessages = new jakarta.mail.Message[messages.length];
			for (int i = 0; i < messages.length; i++) {
				serverMessages[i] = (jakarta.mail.Message) messages[i].mServerMessage;
			}
			// The destination's server folder is resolved here, and its uids come back in the same
			// order as serverMessages.
			AppendUID[] uids = ((IMAPFolder) mFolder).copyUIDMessages(serverMessages,
					((NamespaceFolder) folder).getServerFolder());
			if (listener != null) {
				for (int i = 0; i < messages.length; i++) {
					// Without UIDPLUS data the listener still gets a call for each message, with a
					// null new uid.
					AppendUID uid = uids == null ? null : uids[i];
					listener.onMessageCopied(messages[i].getUid(), uid == null ? null : Long.toString(uid.uid));
				}
			}
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	/**
	 * Appends the built messages; each gets the uid the server gave it (APPENDUID).
	 */
	@Override
	public void append(final RemoteMessage[] messages) throws MailException {
		try {
			jakarta.mail.Message[] mimeMessages = new jakarta.mail.Message[messages.length];
			for (int i = 0; i < messages.length; i++) {
				mimeMessages[i] = messages[i].mMimeMessage;
			}
			// Uses getServerFolder rather than mFolder, so appending resolves the folder itself.
			AppendUID[] uids = ((IMAPFolder) getServerFolder()).appendUIDMessages(mimeMessages);
			for (int i = 0; i < messages.length; i++) {
				// A message the server gave no uid for keeps its old mUid.
				if (uids != null && uids[i] != null) {
					messages[i].mUid = Long.toString(uids[i].uid);
				}
			}
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}
}
