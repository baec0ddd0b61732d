package com.zendato.email.mail.mime;

import com.zendato.email.mail.BodyPart;
import com.zendato.email.mail.MailException;
import com.zendato.email.mail.MultipartBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A multipart body read from the server: its parts in order, under the multipart content type.
 */
public final class MimeMultipartBody extends MultipartBody {

	public MimeMultipartBody(final String contentType) {
		this.contentType = contentType;
	}

	@Override
	public InputStream getInputStream() throws MailException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			writeTo(out);
		} catch (IOException e) {
			throw new MailException(e.getMessage(), e);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Writes the decoded content of every loaded part, one after the other.
	 */
	@Override
	public void writeTo(final OutputStream out) throws IOException, MailException {
		for (int i = 0; i < getPartCount(); i++) {
			BodyPart part = getPart(i);
			if (part.getBody() != null) {
				part.getBody().writeTo(out);
			}
		}
	}
}
