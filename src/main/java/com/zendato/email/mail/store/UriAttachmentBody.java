/*
 * Message body whose bytes are read on demand from a content Uri through the Android content
 * resolver, and written out through a WrappingOutputStream.
 */
package com.zendato.email.mail.store;

import android.content.Context;
import android.net.Uri;

import com.zendato.email.mail.MailException;
import com.zendato.email.mail.MessageBody;
import com.zendato.email.mail.transport.WrappingOutputStream;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UriAttachmentBody implements MessageBody {

	private Context context;
	private Uri uri;


	public UriAttachmentBody(Uri uri, Context context) {

		this.context = context;
		this.uri = uri;
	}


	@Override
	public InputStream getInputStream() throws MailException {

		InputStream in;
		// FileNotFoundException must be caught before its superclass IOException, so missing
		// content becomes an empty stream while other read failures become a MailException.
		try {
			in = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException fnfe) {
			// Missing content is read as an empty stream
			in = new ByteArrayInputStream(new byte[0]);
		} catch (IOException ioe) {
			throw new MailException("Invalid attachment.", ioe);
		}

		return in;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException, MailException {

		// Each call opens a fresh stream, so writeTo can run more than once.
		InputStream in = getInputStream();
		try {
			WrappingOutputStream base64Out = new WrappingOutputStream(out);
			org.apache.commons.io.IOUtils.copy(in, base64Out);
			// The wrapper is closed only when copying succeeds, while the input is closed in every
			// case by the finally block.
			base64Out.close();
		} finally {
			in.close();
		}
	}

	public Uri getUri() {
		return uri;
	}
}
