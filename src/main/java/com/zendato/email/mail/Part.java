package com.zendato.email.mail;

/**
 * One MIME entity: a message or a part of a multipart body.
 */
public interface Part {

	String getContentType();
	String getMimeType();
	String getDisposition();
	String getContentId();
	String getFileName();
	int getSize();

	MessageBody getBody();
	void setBody(final MessageBody body);

	String[] getHeaders(final String name);
}
