package com.zendato.email.mail;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * MessageBody
 */
public interface MessageBody {
	
	/**
	 * A body can be read as a stream or written out to one.
	 */
	InputStream getInputStream();
	void writeTo(final OutputStream localOutputStream) ;
}
