/*
 * Body content that can be read as a stream or written to an output stream, where either may fail
 * with MailException.
 */
package com.zendato.email.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * MessageBody
 */
public interface MessageBody {
	
	InputStream getInputStream() throws MailException;
	void writeTo(final OutputStream localOutputStream) throws IOException, MailException;
}
