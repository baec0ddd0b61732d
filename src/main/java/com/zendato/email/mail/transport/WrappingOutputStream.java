package com.zendato.email.mail.transport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Writes what it is given as Base64 in lines of 76 characters, as a MIME part's body needs it.
 */
public final class WrappingOutputStream extends FilterOutputStream {

	public WrappingOutputStream(final OutputStream out) {
		super(Base64.getMimeEncoder().wrap(new NonClosing(out)));
	}

	@Override
	public void write(final byte[] b, final int off, final int len) throws IOException {
		out.write(b, off, len);
	}

	/**
	 * Closing ends the Base64 but leaves the underlying stream open.
	 */
	private static final class NonClosing extends FilterOutputStream {
		NonClosing(final OutputStream out) {
			super(out);
		}

		@Override
		public void write(final byte[] b, final int off, final int len) throws IOException {
			out.write(b, off, len);
		}

		@Override
		public void close() throws IOException {
			flush();
		}
	}
}
