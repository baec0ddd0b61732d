/*
 * Wraps one server folder of a Jakarta Mail store behind the client's own message, flag and search
 * types. Subclasses supply the folder lookup, uid reading and a truncated body stream. This class
 * opens and closes the folder, turns Jakarta messages into RemoteMessages carrying their uids, and
 * on fetch fills them with flags, envelope, structure or body before calling the listener once per
 * message. Each MessagingException caught here leaves as a MailException through
 * Store.toMailException, so a refused login or certificate keeps its own type.
 */
package com.zendato.email.mail;

import com.zendato.email.mail.mime.PartReader;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.MessagingException;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.search.FromStringTerm;
import jakarta.mail.search.OrTerm;
import jakarta.mail.search.RecipientStringTerm;
import jakarta.mail.search.SearchTerm;
import jakarta.mail.search.SubjectTerm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A folder of a remote store, opened on the server through Jakarta Mail. Messages are addressed
 * by their server uid; message numbers are used only for ranges.
 */
public abstract class RemoteFolder {

	protected final String mName;
	protected Folder mFolder;
	/**
	 * The mode the server granted at the last open, or null after close.
	 */
	protected OpenMode mMode;

	protected RemoteFolder(final String name) {
		this.mName = name;
	}

	public String getName() {
		return mName;
	}

	/**
	 * The server folder, looked up the first time it is needed.
	 */
	protected abstract Folder getServerFolder() throws MessagingException, MailException;

	/**
	 * The server uid of a message of this folder.
	 */
	protected abstract String uidOf(jakarta.mail.Message message) throws MessagingException;

	/**
	 * The first bytes of a large message, enough to show its start.
	 */
	protected abstract InputStream openSaneStream(jakarta.mail.Message message) throws MessagingException, MailException;

	public abstract RemoteMessage[] getMessagesById(String[] uids) throws MailException;

	public abstract void copyTo(RemoteMessage[] messages, RemoteFolder folder, CopyListener listener)
			throws MailException;

	public abstract void append(RemoteMessage[] messages) throws MailException;

	public boolean canCreate() {
		return true;
	}

	public boolean exists() throws MailException {
		try {
			return getServerFolder().exists();
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	public boolean create() throws MailException {
		try {
			return getServerFolder().create(Folder.HOLDS_MESSAGES);
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	public boolean delete() throws MailException {
		try {
			Folder folder = getServerFolder();
			// Jakarta Mail refuses to delete an open folder, so it is closed first without
			// expunging; delete(true) also removes subfolders.
			if (folder.isOpen()) {
				folder.close(false);
			}
			return folder.delete(true);
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	public void open(final OpenMode mode) throws MailException {
		try {
			Folder folder = getServerFolder();
			if (folder.isOpen()) {
				// Reopening in the same mode is skipped; a different mode needs a close first,
				// because an open Jakarta Mail folder cannot change mode.
				if (mMode == mode) {
					return;
				}
				folder.close(false);
			}
			folder.open(mode == OpenMode.READ_WRITE ? Folder.READ_WRITE : Folder.READ_ONLY);
			// Read back rather than copied from the request: a server may open a READ_WRITE
			// request read-only, and then mMode is READ_ONLY, so a later open(READ_WRITE) tries
			// again and close will not expunge.
			mMode = folder.getMode() == Folder.READ_WRITE ? OpenMode.READ_WRITE : OpenMode.READ_ONLY;
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	public OpenMode getMode() {
		return mMode;
	}

	public boolean isOpen() {
		return mFolder != null && mFolder.isOpen();
	}

	public void close(final boolean expunge) {
		try {
			if (isOpen()) {
				// Expunging is done only in READ_WRITE mode; close(true) on a read-only folder
				// closes without removing deleted messages.
				mFolder.close(expunge && mMode == OpenMode.READ_WRITE);
			}
		} catch (MessagingException e) {
			// a folder whose connection is gone counts as closed
		}
		// Cleared in every case, so the next open cannot take the same-mode shortcut.
		mMode = null;
	}

	public int getMessageCount() throws MailException {
		try {
			return getServerFolder().getMessageCount();
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	/**
	 * Asks the server for the folder's news, so the count and flags are current.
	 */
	public void refreshState() throws MailException {
		try {
			if (isOpen()) {
				// The count is dropped; the call is made so the server reports its changes, and a
				// closed folder is left alone.
				mFolder.getNewMessageCount();
			}
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	/**
	 * Messages start to end, counted from 1, with their uids.
	 */
	public RemoteMessage[] getMessagesRange(final int start, final int end) throws MailException {
		try {
			// Bounds are current sequence numbers, inclusive at both ends, so 3 to 5 yields three
			// messages and the positions shift after an expunge.
			jakarta.mail.Message[] messages = mFolder.getMessages(start, end);
			return toRemote(messages);
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	public RemoteMessage getMessageById(final String uid) throws MailException {
		RemoteMessage[] messages = getMessagesById(new String[] { uid });
		return messages.length == 0 ? null : messages[0];
	}

	/**
	 * Those of the uids whose message is still in the folder.
	 */
	public String[] getExistingIds(final String[] uids) throws MailException {
		RemoteMessage[] messages = getMessagesById(uids);
		// Sized by the messages found, not the uids asked for, so it can be shorter than the
		// input.
		String[] existing = new String[messages.length];
		for (int i = 0; i < messages.length; i++) {
			existing[i] = messages[i].getUid();
		}
		return existing;
	}

	protected RemoteMessage[] toRemote(final jakarta.mail.Message[] messages) throws MessagingException {
		// Uids of all messages are fetched in one request before uidOf reads them, instead of one
		// round trip per message.
		jakarta.mail.FetchProfile fp = new jakarta.mail.FetchProfile();
		fp.add(UIDFolder.FetchProfileItem.UID);
		mFolder.fetch(messages, fp);
		RemoteMessage[] result = new RemoteMessage[messages.length];
		for (int i = 0; i < messages.length; i++) {
			result[i] = new RemoteMessage(uidOf(messages[i]), messages[i]);
		}
		return result;
	}

	/**
	 * Fills the messages with the profile's items and tells the listener of each one. A part in
	 * the profile brings that part's content alone.
	 */
	public void fetch(final RemoteMessage[] messages, final FetchProfile profile, final FetchListener listener)
			throws MailException {
		if (messages == null || messages.length == 0) {
			return;
		}
		try {
			jakarta.mail.Message[] serverMessages = new jakarta.mail.Message[messages.length];
			for (int i = 0; i < messages.length; i++) {
				serverMessages[i] = (jakarta.mail.Message) messages[i].mServerMessage;
			}
			jakarta.mail.FetchProfile fp = new jakarta.mail.FetchProfile();
			if (profile.contains(FetchItem.FLAGS)) {
				fp.add(jakarta.mail.FetchProfile.Item.FLAGS);
			}
			if (profile.contains(FetchItem.ENVELOPE)) {
				addEnvelopeItems(fp);
			}
			if (profile.contains(FetchItem.STRUCTURE)) {
				fp.add(jakarta.mail.FetchProfile.Item.CONTENT_INFO);
			}
			// The bulk fetch is skipped when only body, sane body or parts were asked for, since
			// those are read per message below.
			if (fp.getItems().length > 0 || fp.getHeaderNames().length > 0) {
				mFolder.fetch(serverMessages, fp);
			}
			for (int i = 0; i < messages.length; i++) {
				RemoteMessage message = messages[i];
				jakarta.mail.Message server = serverMessages[i];
				if (profile.contains(FetchItem.FLAGS)) {
					message.readFlags(server);
				}
				if (profile.contains(FetchItem.ENVELOPE)) {
					message.readEnvelope(server);
				}
				if (profile.contains(FetchItem.STRUCTURE)) {
					message.readEnvelope(server);
					PartReader.read(server, message, false);
				}
				if (profile.contains(FetchItem.BODY)) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// The whole raw message is buffered in memory and reparsed with the shared
					// parsing session, so its parts are read from these bytes.
					server.writeTo(out);
					MimeMessage full = new MimeMessage(Store.session(), new java.io.ByteArrayInputStream(out.toByteArray()));
					message.readEnvelope(full);
					// Set after readEnvelope so the exact byte count, e.g. 48213 for a 48213-byte
					// message, wins over the server's size.
					message.setSize(out.size());
					PartReader.read(full, message, true);
				}
				if (profile.contains(FetchItem.BODY_SANE)) {
					// Only the start of the message is parsed here, and no byte count is stored as
					// with BODY.
					MimeMessage sane = new MimeMessage(Store.session(), openSaneStream(server));
					message.readEnvelope(sane);
					PartReader.read(sane, message, true);
				}
				for (Object item : profile) {
					// Profile entries that are BodyParts backed by a Jakarta Mail part get that
					// part's content loaded; other entries are ignored here.
					if (item instanceof BodyPart && ((BodyPart) item).source instanceof jakarta.mail.Part) {
						PartReader.loadContent((jakarta.mail.Part) ((BodyPart) item).source, (BodyPart) item);
					}
				}
				if (listener != null) {
					listener.onMessageFetched(message);
				}
			}
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		} catch (java.io.IOException e) {
			throw new MailException(e.getMessage(), e);
		}
	}

	protected void addEnvelopeItems(final jakarta.mail.FetchProfile fp) {
		fp.add(jakarta.mail.FetchProfile.Item.ENVELOPE);
		fp.add(jakarta.mail.FetchProfile.Item.SIZE);
	}

	public void setFlags(final RemoteMessage[] messages, final RemoteFlag[] flags, final boolean value)
			throws MailException {
		Flags serverFlags = new Flags();
		// One Flags set is sent per message and local flags follow each successful server call, so
		// a failure midway leaves earlier messages changed on both sides and later ones untouched.
		for (RemoteFlag flag : flags) {
			serverFlags.add(RemoteMessage.toFlag(flag));
		}
		try {
			for (RemoteMessage message : messages) {
				((jakarta.mail.Message) message.mServerMessage).setFlags(serverFlags, value);
				for (RemoteFlag flag : flags) {
					message.setLocalFlag(flag, value);
				}
			}
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	public void expunge() throws MailException {
		try {
			mFolder.expunge();
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	public RemoteFlag[] getPermanentFlags() throws MailException {
		try {
			Flags serverFlags = getServerFolder().getPermanentFlags();
			ArrayList<RemoteFlag> flags = new ArrayList<RemoteFlag>();
			for (RemoteFlag flag : RemoteFlag.values()) {
				// Only the four client flags are reported; other permanent server flags are
				// dropped, and a null answer gives an empty array.
				if (serverFlags != null && serverFlags.contains(RemoteMessage.toFlag(flag))) {
					flags.add(flag);
				}
			}
			return flags.toArray(new RemoteFlag[flags.size()]);
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	/**
	 * The messages whose sender, recipients or subject (as the field says) hold the filter.
	 */
	public RemoteMessage[] search(final SearchParams params, final SearchField field) throws MailException {
		String filter = params.filter;
		SearchTerm term;
		// ALL falls to the default branch, which ORs the three terms so a hit in sender, To
		// recipient or subject matches.
		switch (field) {
			case FROM:
				term = new FromStringTerm(filter);
				break;
			case TO:
				term = new RecipientStringTerm(jakarta.mail.Message.RecipientType.TO, filter);
				break;
			case SUBJECT:
				term = new SubjectTerm(filter);
				break;
			default:
				term = new OrTerm(new SearchTerm[] { new FromStringTerm(filter),
						new RecipientStringTerm(jakarta.mail.Message.RecipientType.TO, filter),
						new SubjectTerm(filter) });
				break;
		}
		try {
			return toRemote(mFolder.search(term));
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}
}
