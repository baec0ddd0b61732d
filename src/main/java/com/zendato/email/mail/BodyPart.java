/*
 * Holds one MIME part's headers, body and size, and answers the message accessors from those
 * headers. Type, disposition, content id and file name come from header values. The message-level
 * fields (uid, subject, sender, message id) are always null for a part.
 */
package com.zendato.email.mail;

import com.zendato.email.mail.mime.MimeHeaders;

import java.io.OutputStream;

/**
 * One part of a multipart body. A part taken from a fetched structure keeps its server part, so
 * a later fetch can bring its content alone.
 */
public class BodyPart implements MailMessage {

	public final MimeHeaders headers = new MimeHeaders();
	public Object source;
	protected MessageBody body;
	protected int size;

	@Override
	public String getContentType() {
		String type = headers.getFirst("Content-Type");
		// A part with no Content-Type header counts as text/plain.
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
		String id = headers.getFirst("Content-ID");
		// Drops the angle brackets and the spaces around them: " <img1@x> " becomes "img1@x".
		return id == null ? null : id.replaceAll("^\\s*<|>\\s*$", "");
	}

	@Override
	public String getFileName() {
		return MimeHeaders.fileNameOf(getDisposition(), getContentType());
	}

	@Override
	public int getSize() {
		// Stays 0 until setSize is called.
		return size;
	}

	public void setSize(final int size) {
		this.size = size;
	}

	@Override
	public MessageBody getBody() {
		return body;
	}

	@Override
	public void setBody(final MessageBody body) {
		this.body = body;
	}

	@Override
	public String[] getHeaders(final String name) {
		return headers.get(name);
	}

	@Override
	public String getUid() {
		return null;
	}

	@Override
	public String getSubject() {
		return null;
	}

	@Override
	public String getSender() {
		return null;
	}

	@Override
	public String getMessageId() {
		return null;
	}

	@Override
	public void writeBody(final OutputStream out) {
		try {
			// With no body nothing is written, and any failure while writing is rethrown unchecked
			// as IllegalStateException.
			if (body != null) {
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
	public boolean hasHeader(final String name) {
		return headers.get(name) != null;
	}
}
