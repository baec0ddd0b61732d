/*
 * Converts a Jakarta Mail part into the client's part model. read recurses through multipart
 * content, building a BodyPart for each child with copied headers, its size and a link to its
 * server part. Leaf content is loaded only when withContent is set; loadContent can fill a single
 * leaf later from that link. Messaging and IO failures come back as MailException.
 */
package com.zendato.email.mail.mime;

import com.zendato.email.mail.BodyPart;
import com.zendato.email.mail.MailException;
import com.zendato.email.mail.Part;
import com.zendato.email.mail.RemoteMessage;

import jakarta.mail.Header;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Turns a Jakarta Mail part into the client's part tree: multiparts become MimeMultipartBody
 * with BodyParts, leaves keep their server part and get their decoded content when asked.
 */
public final class PartReader {

	private PartReader() {
	}

	public static void read(final jakarta.mail.Part src, final Part dst, final boolean withContent)
			throws MailException {
		try {
			if (src.isMimeType("multipart/*")) {
				Multipart multipart = (Multipart) src.getContent();
				MimeMultipartBody body = new MimeMultipartBody(multipart.getContentType());
				for (int i = 0; i < multipart.getCount(); i++) {
					jakarta.mail.BodyPart child = multipart.getBodyPart(i);
					BodyPart part = new BodyPart();
					copyHeaders(child, part);
					// Jakarta Mail reports -1 when a size is unknown, so that case becomes 0.
					part.setSize(Math.max(0, child.getSize()));
					// Keeps the server part so loadContent can read this leaf on demand.
					part.source = child;
					// The recursion fills nested multiparts with their own bodies before the child
					// is added, so the whole tree exists on return.
					read(child, part, withContent);
					body.addPart(part);
				}
				if (dst instanceof RemoteMessage) {
					((RemoteMessage) dst).setBody(body);
				} else {
					dst.setBody(body);
				}
			} else if (withContent) {
				loadContent(src, dst);
			}
		} catch (MessagingException e) {
			throw new MailException(e.getMessage(), e);
		} catch (IOException e) {
			throw new MailException(e.getMessage(), e);
		}
	}

	/**
	 * Reads the decoded content of one leaf part into dst.
	 */
	public static void loadContent(final jakarta.mail.Part src, final Part dst) throws MailException {
		// getInputStream yields the decoded content, and try-with-resources closes the stream on
		// every path.
		try (java.io.InputStream in = src.getInputStream()) {
			dst.setBody(new ByteArrayBody(org.apache.commons.io.IOUtils.toByteArray(in)));
		} catch (MessagingException e) {
			throw new MailException(e.getMessage(), e);
		} catch (IOException e) {
			throw new MailException(e.getMessage(), e);
		}
	}

	static void copyHeaders(final jakarta.mail.Part src, final BodyPart dst) throws MessagingException {
		for (Enumeration<Header> e = src.getAllHeaders(); e.hasMoreElements();) {
			Header header = e.nextElement();
			dst.headers.add(header.getName(), header.getValue());
		}
		// A part with no Content-Type header still gets one, from the part's own content type, so
		// later type checks have a value to read.
		if (dst.headers.getFirst("Content-Type") == null) {
			dst.headers.add("Content-Type", src.getContentType());
		}
	}
}
