/*
 * Wraps a byte array as a message body. Each getInputStream call returns a new stream that starts
 * at the first byte, and writeTo writes the whole array in one call.
 */
package com.zendato.email.mail.mime;

import com.zendato.email.mail.MessageBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The decoded content of one part, held in memory.
 */
public final class ByteArrayBody implements MessageBody {

	private final byte[] data;

	public ByteArrayBody(final byte[] data) {
		// The array is kept as given, not copied, so later writes to it show in the body.
		this.data = data;
	}

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream(data);
	}

	@Override
	public void writeTo(final OutputStream out) throws IOException {
		out.write(data);
	}
}
