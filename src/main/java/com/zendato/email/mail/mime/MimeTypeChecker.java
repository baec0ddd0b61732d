package com.zendato.email.mail.mime;

import com.zendato.email.mail.MailMessage;
import com.zendato.email.mail.MultipartBody;
import com.zendato.email.mail.Part;

import java.util.ArrayList;

/**
 * Sorts the parts of a message into what is shown (plain and HTML text) and attachments, and
 * matches MIME types against wildcard patterns such as "image/*".
 */
public final class MimeTypeChecker {

	private MimeTypeChecker() {
	}

	/**
	 * Walks the part tree: text/plain and text/html parts that are not marked as attachments go to
	 * viewables, every other leaf to attachments.
	 */
	public static void collectParts(final Part part, final ArrayList<MailMessage> viewables,
			final ArrayList<MailMessage> attachments) {
		if (part.getBody() instanceof MultipartBody) {
			MultipartBody multipart = (MultipartBody) part.getBody();
			for (int i = 0; i < multipart.getPartCount(); i++) {
				collectParts(multipart.getPart(i), viewables, attachments);
			}
			return;
		}
		if (!(part instanceof MailMessage)) {
			return;
		}
		String disposition = part.getDisposition();
		boolean attachment = disposition != null && disposition.trim().toLowerCase().startsWith("attachment");
		if (!attachment && matches(part.getMimeType(), new String[] { "text/plain", "text/html" })) {
			viewables.add((MailMessage) part);
		} else {
			attachments.add((MailMessage) part);
		}
	}

	/**
	 * True when mimeType matches the pattern; "*" in the pattern stands for any text, case is
	 * ignored.
	 */
	public static boolean matches(final String mimeType, final String pattern) {
		if (mimeType == null || pattern == null) {
			return false;
		}
		String regex = pattern.replaceAll("\\.", "\\\\.").replaceAll("\\*", ".*");
		return mimeType.toLowerCase().matches(regex.toLowerCase());
	}

	public static boolean matches(final String mimeType, final String[] patterns) {
		if (patterns != null) {
			for (String pattern : patterns) {
				if (matches(mimeType, pattern)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True for the media types the media scanner should learn of.
	 */
	public static boolean isMediaType(final String mimeType, final String[] mediaTypes) {
		return matches(mimeType, mediaTypes);
	}
}
