/*
 * Interface for a message part that exposes size, uid, subject, sender and message id, holds a
 * replaceable body, writes that body to a stream, and adds, sets or queries named headers.
 */
package com.zendato.email.mail;

import java.io.OutputStream;

/**
 * MailMessage
 */
public interface MailMessage extends Part {
	
	int getSize();
	String getUid();
	String getSubject();
	String getSender();
	String getMessageId();

	MessageBody getBody();
	void setBody(final MessageBody body);

	void writeBody(final OutputStream out);

	void addHeader(final String name, final String value);
	void setHeader(final String name, final String value);
	String[] getHeaders(final String name);
	boolean hasHeader(final String name);
}
