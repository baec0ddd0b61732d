/*
 * Holds one message's headers, flags, size, dates, body and linked local row, filled either from a
 * server message by the folder's fetch through readFlags and readEnvelope, or from a MimeMessage
 * built on the client. Header getters read the stored copy, not the server, so they show only what
 * the last readEnvelope took; flag changes go to the server first when a server message is
 * attached.
 */
package com.zendato.email.mail;

import com.zendato.email.mail.mime.MimeHeaders;
import com.zendato.email.provider.MessageRecord;

import jakarta.mail.Flags;
import jakarta.mail.Header;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;

/**
 * A message of a remote folder, filled by the folder's fetches, or a message built on the client
 * for an append or a send (then it wraps a MimeMessage).
 */
public class RemoteMessage implements MailMessage {

	/**
	 * The server uid; null for a message built from a MimeMessage.
	 */
	public String mUid;
	public Object mServerMessage;
	public MimeMessage mMimeMessage;

	private final MimeHeaders headers = new MimeHeaders();
	private final HashSet<RemoteFlag> flags = new HashSet<RemoteFlag>();
	private MessageBody body;
	private int size;
	private Date sentDate;
	private Date receivedDate;
	/**
	 * Set by the envelope listeners after a fetch; SearchBodyListener skips a message whose record
	 * is still null.
	 */
	private MessageRecord localRecord;

	public RemoteMessage(final String uid, final Object serverMessage) {
		this.mUid = uid;
		this.mServerMessage = serverMessage;
	}

	public RemoteMessage(final MimeMessage message) {
		this.mMimeMessage = message;
		try {
			readEnvelope(message);
		} catch (MessagingException e) {
			// headers that cannot be read stay empty
		}
	}

	@Override
	public String getUid() {
		return mUid;
	}

	@Override
	public int getSize() {
		return size;
	}

	public void setSize(final int size) {
		this.size = size;
	}

	public Date getSentDate() {
		return sentDate;
	}

	public Date getReceivedDate() {
		return receivedDate;
	}

	public boolean isFlagSet(final RemoteFlag flag) {
		return flags.contains(flag);
	}

	/**
	 * Changes the flag here and, for a message read from a server folder, on the server.
	 */
	public void setFlag(final RemoteFlag flag, final boolean set) throws MailException {
		// The server is changed first, so when it refuses, the local flag keeps its old value.
		if (mServerMessage instanceof jakarta.mail.Message) {
			try {
				((jakarta.mail.Message) mServerMessage).setFlag(toFlag(flag), set);
			} catch (MessagingException e) {
				throw new MailException(e.getMessage(), e);
			}
		}
		setLocalFlag(flag, set);
	}

	void setLocalFlag(final RemoteFlag flag, final boolean set) {
		if (set) {
			flags.add(flag);
		} else {
			flags.remove(flag);
		}
	}

	public MessageRecord getLocalRecord() {
		return localRecord;
	}

	public void setLocalRecord(final MessageRecord record) {
		this.localRecord = record;
	}

	@Override
	public String getSubject() {
		return decoded(headers.getFirst("Subject"));
	}

	@Override
	public String getSender() {
		return headers.getFirst("From");
	}

	@Override
	public String getMessageId() {
		return headers.getFirst("Message-ID");
	}

	@Override
	public String getContentType() {
		String type = headers.getFirst("Content-Type");
		// A missing Content-Type counts as text/plain, the MIME default.
		return type == null ? "text/plain" : type;
	}

	@Override
	public String getMimeType() {
		return MimeHeaders.mimeTypeOf(getContentType());
	}

	@Override
	public String getDisposition() {
		return headers.getFirst("Content-Disposition");
	}

	@Override
	public String getContentId() {
		return null;
	}

	@Override
	public String getFileName() {
		return MimeHeaders.fileNameOf(getDisposition(), getContentType());
	}

	@Override
	public MessageBody getBody() {
		return body;
	}

	@Override
	public void setBody(final MessageBody body) {
		this.body = body;
		// A multipart body gets this message as its parent.
		if (body instanceof MultipartBody) {
			((MultipartBody) body).setParent(this);
		}
	}

	@Override
	public void writeBody(final OutputStream out) {
		try {
			// A client-built MimeMessage takes precedence over a body; with neither, nothing is
			// written, and checked failures come out as IllegalStateException.
			if (mMimeMessage != null) {
				mMimeMessage.writeTo(out);
			} else if (body != null) {
				body.writeTo(out);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void addHeader(final String name, final String value) {
		headers.add(name, value);
	}

	@Override
	public void setHeader(final String name, final String value) {
		headers.set(name, value);
	}

	@Override
	public String[] getHeaders(final String name) {
		return headers.get(name);
	}

	@Override
	public boolean hasHeader(final String name) {
		return headers.get(name) != null;
	}

	/**
	 * Takes the flags of the server message.
	 */
	void readFlags(final jakarta.mail.Message message) throws MessagingException {
		// Cleared first, so a flag removed on the server disappears here too.
		flags.clear();
		Flags serverFlags = message.getFlags();
		for (RemoteFlag flag : RemoteFlag.values()) {
			if (serverFlags.contains(toFlag(flag))) {
				flags.add(flag);
			}
		}
	}

	/**
	 * Takes the headers, dates and size of the server message.
	 */
	void readEnvelope(final jakarta.mail.Message message) throws MessagingException {
		headers.clear();
		for (Enumeration<Header> e = message.getAllHeaders(); e.hasMoreElements();) {
			Header header = e.nextElement();
			headers.add(header.getName(), header.getValue());
		}
		sentDate = message.getSentDate();
		receivedDate = message.getReceivedDate();
		int messageSize = message.getSize();
		// Jakarta Mail gives -1 for an unknown size, so a zero or negative value keeps the size
		// already held, e.g. one set after a full body fetch.
		if (messageSize > 0) {
			size = messageSize;
		}
	}

	static Flags.Flag toFlag(final RemoteFlag flag) {
		switch (flag) {
			case DELETED:
				return Flags.Flag.DELETED;
			case SEEN:
				return Flags.Flag.SEEN;
			case ANSWERED:
				return Flags.Flag.ANSWERED;
			default:
				return Flags.Flag.FLAGGED;
		}
	}

	private static String decoded(final String text) {
		try {
			// Folded lines are joined before encoded words are decoded, so a subject split over
			// two header lines decodes as one; if decoding fails the raw text is returned.
			return text == null ? null : MimeUtility.decodeText(MimeUtility.unfold(text));
		} catch (Exception e) {
			return text;
		}
	}
}
