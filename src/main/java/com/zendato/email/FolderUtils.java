/*
 * Translates mail between the server's message objects and the provider's rows, and sorts folder
 * names into types. getFolderType cuts a path down to its last segment and checks it against
 * resource names and fixed lists. copyMessageFields, saveParts and saveAttachments fill a
 * MessageRecord, its body row, and its attachment rows and files from a server message and its
 * parts. buildRemoteMessage reads those same rows and files back into a MIME message. The bit
 * 0x40000 in the record's flags carries the answered flag both ways, and attachment files sit at
 * AttachmentProvider's path for the account and attachment id.
 */
package com.zendato.email;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zendato.email.mail.MailAddress;
import com.zendato.email.mail.MailException;
import com.zendato.email.mail.MailMessage;
import com.zendato.email.mail.RemoteFlag;
import com.zendato.email.mail.RemoteMessage;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent.Attachment;
import com.zendato.email.provider.MessageBodyStore;
import com.zendato.email.provider.MessageRecord;

import jakarta.activation.DataHandler;
import jakarta.mail.Flags;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

/**
 * Moves messages between the server's MIME form and the provider's rows, and names the special
 * folders: 0 inbox, 1 sent, 2 outbox, 3 drafts, 4 trash, 5 junk, 7 any other mail folder.
 */
public final class FolderUtils {

	/** Put in front of a signature saved as HTML source. */
	private static final String HTML_SIGNATURE_PREFIX = "<!--html-signature-->";

	/**
	 * Only static helpers; no instances are made.
	 */
	private FolderUtils() {
	}

	public static int getFolderType(final Context context, final String name) {
		String folder = name == null ? "" : name;
		// Either separator splits the name, so "INBOX.Sent" and "Archive/Sent" both end in the
		// leaf "Sent"; a name without one keeps its whole text as the leaf.
		int slash = Math.max(folder.lastIndexOf('/'), folder.lastIndexOf('.'));
		String leaf = slash >= 0 && !folder.equalsIgnoreCase("INBOX") ? folder.substring(slash + 1) : folder;
		// The inbox test compares the whole name, not the leaf, so a nested folder named like the
		// inbox is not type 0.
		if (folder.equalsIgnoreCase(context.getString(R.string.mailbox_name_server_inbox))) {
			return 0;
		}
		// Checks run in this order and the first match wins, so a leaf that matches two names
		// takes the earlier type.
		if (leaf.equalsIgnoreCase(context.getString(R.string.mailbox_name_server_outbox))) {
			return 2;
		}
		if (leaf.equalsIgnoreCase(context.getString(R.string.mailbox_name_server_drafts))) {
			return 3;
		}
		// Sent, trash and junk accept several common server names as well as the localized one,
		// all compared without case.
		if (matchesName(leaf, getSentNames(context))) {
			return 1;
		}
		if (matchesName(leaf, getTrashNames(context))) {
			return 4;
		}
		if (matchesName(leaf, getJunkNames(context))) {
			return 5;
		}
		// Anything unmatched is an ordinary mail folder.
		return 7;
	}

	private static boolean matchesName(final String name, final String[] names) {
		for (String candidate : names) {
			if (candidate.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each call builds a new array, with the localized resource name first.
	 */
	public static String[] getTrashNames(final Context context) {
		return new String[] { context.getString(R.string.mailbox_name_server_trash), "Trash", "Deleted Items",
				"Deleted Messages", "Deleted" };
	}

	public static String[] getSentNames(final Context context) {
		return new String[] { context.getString(R.string.mailbox_name_server_sent), "Sent", "Sent Items",
				"Sent Messages", "Sent Mail" };
	}

	public static String[] getJunkNames(final Context context) {
		return new String[] { context.getString(R.string.mailbox_name_server_junk), "Junk", "Spam",
				"Junk E-mail", "Bulk Mail" };
	}

	/**
	 * HTML signatures are stored with this in front; isHtml tests for it.
	 */
	public static String getHtmlSignaturePrefix() {
		return HTML_SIGNATURE_PREFIX;
	}

	public static boolean isHtml(final String signature) {
		return signature != null && signature.startsWith(HTML_SIGNATURE_PREFIX);
	}

	/**
	 * The text is lower-cased first, so "<IMG" counts too; this is a plain substring test, so any
	 * text containing "<img" returns true.
	 */
	public static boolean containsImages(final String html) {
		return html != null && html.toLowerCase().contains("<img");
	}

	/**
	 * Copies what the server's message says into the local row: uid, addresses, subject, dates,
	 * flags and size. The thread group is the subject without its reply and forward prefixes, so
	 * replies share their original's.
	 */
	public static void copyMessageFields(final MessageRecord local, final RemoteMessage remote,
			final long accountId, final long mailboxId) throws MailException {
		local.accountKey = accountId;
		local.mailboxKey = mailboxId;
		local.serverId = remote.getUid();
		local.subject = remote.getSubject();
		// Example: in "Re: Fwd: Hello" the repeated group removes "Re:" and then " Fwd:", leaving
		// " Hello", which is trimmed to "Hello"; "FW:" is covered because fwd? allows a missing d
		// and (?i) ignores case. Only prefixes at the start are removed.
		local.threadGroup = local.subject == null ? null
				: local.subject.replaceFirst("(?i)^(\\s*(re|fwd?)\\s*:)+", "").trim();
		// Several From headers are joined first so that all their addresses are parsed together;
		// the first address gives the display name.
		MailAddress[] from = MailAddress.parse(joined(remote.getHeaders("From")));
		local.from = MailAddress.packList(from);
		// Sender is not read from the server; it copies From.
		local.sender = local.from;
		local.displayName = from.length > 0 ? from[0].toFriendly() : null;
		local.to = MailAddress.packList(MailAddress.parse(joined(remote.getHeaders("To"))));
		local.cc = MailAddress.packList(MailAddress.parse(joined(remote.getHeaders("Cc"))));
		local.bcc = MailAddress.packList(MailAddress.parse(joined(remote.getHeaders("Bcc"))));
		local.replyTo = MailAddress.packList(MailAddress.parse(joined(remote.getHeaders("Reply-To"))));
		// The sent date wins and the received date is the fallback; with neither, the stored
		// timestamps stay.
		Date date = remote.getSentDate() != null ? remote.getSentDate() : remote.getReceivedDate();
		if (date != null) {
			local.timestamp = date.getTime();
			local.syncServerTimeStamp = date.getTime();
		}
		local.messageId = remote.getMessageId();
		local.flagRead = remote.isFlagSet(RemoteFlag.SEEN);
		local.flagFavorite = remote.isFlagSet(RemoteFlag.FLAGGED);
		// Bit 0x40000 mirrors the server's ANSWERED flag and is set or cleared on every copy;
		// buildRemoteMessage turns it back into ANSWERED.
		if (remote.isFlagSet(RemoteFlag.ANSWERED)) {
			local.flags |= 0x40000;
		} else {
			local.flags &= ~0x40000;
		}
		// A zero or unknown server size keeps the stored one.
		if (remote.getSize() > 0) {
			local.size = remote.getSize();
		}
	}

	/**
	 * Null stays null; ["a@x", "b@y"] becomes "a@x, b@y".
	 */
	private static String joined(final String[] values) {
		if (values == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * Puts the text and HTML of the viewable parts into the body row, and the start of the text
	 * into the message's summary.
	 */
	public static void saveParts(final MessageBodyStore body, final MessageRecord local,
			final ArrayList<MailMessage> viewables) {
		StringBuilder text = new StringBuilder();
		StringBuilder html = new StringBuilder();
		for (MailMessage part : viewables) {
			String content = textOf(part);
			if (content == null) {
				continue;
			}
			// Only text/html goes to the HTML buffer; every other viewable type counts as text,
			// and parts of one kind are joined in list order.
			if ("text/html".equalsIgnoreCase(part.getMimeType())) {
				html.append(content);
			} else {
				text.append(content);
			}
		}
		// The body row is keyed by the message's own id.
		body.messageKey = local.getId();
		body.textContent = text.length() > 0 ? text.toString() : null;
		body.htmlContent = html.length() > 0 ? html.toString() : null;
		// The summary prefers plain text and uses the HTML only when there is none, with tags and
		// &nbsp; turned into spaces: "<p>Hi&nbsp;there</p>" becomes " Hi there ", and then "Hi
		// there" on the next line.
		String summary = text.length() > 0 ? text.toString()
				: html.toString().replaceAll("(?s)<[^>]*>", " ").replace("&nbsp;", " ");
		summary = summary.replaceAll("\\s+", " ").trim();
		// The text is cut to 200 characters after whitespace is collapsed.
		local.sumupText = summary.length() > 200 ? summary.substring(0, 200) : summary;
	}

	/**
	 * The part's content in its charset, or null while it is not loaded or cannot be read.
	 */
	private static String textOf(final MailMessage part) {
		// A part whose content is not loaded returns null and is skipped by saveParts.
		if (part.getBody() == null) {
			return null;
		}
		String charset = null;
		// A missing charset parameter, or a content type that will not parse, leaves charset null,
		// which means UTF-8 below.
		try {
			charset = new ContentType(part.getContentType()).getParameter("charset");
		} catch (Exception e) {
			// no readable charset
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			part.getBody().writeTo(out);
			// javaCharset maps the MIME name to Java's name; a name Java does not know throws
			// UnsupportedEncodingException, an IOException, so the part yields null.
			return out.toString(charset == null ? "UTF-8" : MimeUtility.javaCharset(charset));
		} catch (IOException e) {
			return null;
		} catch (MailException e) {
			return null;
		}
	}

	/**
	 * True for any non-empty list; the list must not be null.
	 */
	public static boolean hasAttachments(final ArrayList<MailMessage> attachments) {
		return !attachments.isEmpty();
	}

	/**
	 * Stores one attachment row per part, with its file when the content is loaded. Parts already
	 * stored for the message (same name and type) get their file only.
	 */
	public static void saveAttachments(final Context context, final MessageRecord local,
			final ArrayList<MailMessage> attachments) throws IOException {
		// The flag is set from the parts given, even when none of them has content yet.
		local.flagAttachment = !attachments.isEmpty();
		// The rows already stored for the message are read once and matched below; the loop has no
		// break, so with several matches the last one is used.
		Attachment[] stored = Attachment.restoreWithMessageId(local.getId());
		for (MailMessage part : attachments) {
			String name = part.getFileName();
			Attachment attachment = null;
			for (Attachment old : stored) {
				if (old.fileName != null && old.fileName.equals(name) && old.mimeType != null
						&& old.mimeType.equals(part.getMimeType())) {
					attachment = old;
				}
			}
			// A new row is saved before its file is written, because the file path needs the row's
			// id.
			if (attachment == null) {
				attachment = new Attachment();
				attachment.messageKey = local.getId();
				attachment.fileName = name;
				attachment.mimeType = part.getMimeType();
				attachment.size = part.getSize();
				attachment.contentId = part.getContentId();
				attachment.save(context);
			}
			// A part without a body gets a row but no file; a later call with the loaded body
			// finds that row by name and type and adds the file.
			if (part.getBody() != null) {
				File file = AttachmentProvider.getAttachmentFile(local.accountKey, attachment.getId());
				// Creates the account's attachment folder on first use.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					part.getBody().writeTo(out);
				} catch (MailException e) {
					// Body errors are rethrown as IOException, and the finally block still closes
					// the stream.
					throw new IOException(e.getMessage(), e);
				} finally {
					out.close();
				}
				// Size and content uri come from the written file and replace the size taken from
				// the part.
				ContentValues values = new ContentValues();
				values.put("size", Long.valueOf(file.length()));
				values.put("contentUri", Uri.fromFile(file).toString());
				attachment.update(context, values);
			}
		}
	}

	/**
	 * The MIME message of a stored message: its addresses, subject, date, flags, text and HTML,
	 * and its attachments from their files or content URIs.
	 */
	public static RemoteMessage buildRemoteMessage(final Context context, final MessageRecord message)
			throws MailException {
		try {
			MimeMessage mime = new MimeMessage(Session.getInstance(new Properties()));
			// From falls back to the sender column; only the first address is used.
			InternetAddress[] from = addresses(message.from != null ? message.from : message.sender);
			if (from.length > 0) {
				mime.setFrom(from[0]);
			}
			mime.setRecipients(jakarta.mail.Message.RecipientType.TO, addresses(message.to));
			mime.setRecipients(jakarta.mail.Message.RecipientType.CC, addresses(message.cc));
			mime.setRecipients(jakarta.mail.Message.RecipientType.BCC, addresses(message.bcc));
			InternetAddress[] replyTo = addresses(message.replyTo);
			// Reply-To is left unset when there are no addresses, rather than set to an empty
			// list.
			if (replyTo.length > 0) {
				mime.setReplyTo(replyTo);
			}
			mime.setSubject(message.subject, "UTF-8");
			// A zero or negative timestamp means the current time.
			mime.setSentDate(new Date(message.timestamp > 0 ? message.timestamp : System.currentTimeMillis()));
			Flags flags = new Flags();
			if (message.flagRead) {
				flags.add(Flags.Flag.SEEN);
			}
			if (message.flagFavorite) {
				flags.add(Flags.Flag.FLAGGED);
			}
			if ((message.flags & 0x40000) != 0) {
				flags.add(Flags.Flag.ANSWERED);
			}
			// Adds these flags to the new message, which starts with none.
			mime.setFlags(flags, true);

			MessageBodyStore body = MessageBodyStore.getByMessageId(message.getId());
			String text = body == null ? null : body.textContent;
			String html = body == null ? null : body.htmlContent;
			// Quoted reply text and HTML are appended after the new content.
			if (body != null && body.textReply != null) {
				text = (text == null ? "" : text) + body.textReply;
			}
			if (body != null && body.htmlReply != null) {
				html = (html == null ? "" : html) + body.htmlReply;
			}
			MimeBodyPart content = new MimeBodyPart();
			// With HTML present, a multipart/alternative is built with plain text first and HTML
			// last, since MIME puts the richest form last; without stored text, the plain part is
			// the HTML rendered to text by Html.fromHtml.
			if (html != null) {
				MimeMultipart alternative = new MimeMultipart("alternative");
				MimeBodyPart plain = new MimeBodyPart();
				plain.setText(text != null ? text : android.text.Html.fromHtml(html, 0).toString(), "UTF-8");
				MimeBodyPart rich = new MimeBodyPart();
				rich.setText(html, "UTF-8", "html");
				alternative.addBodyPart(plain);
				alternative.addBodyPart(rich);
				content.setContent(alternative);
			} else {
				content.setText(text == null ? "" : text, "UTF-8");
			}

			Attachment[] attachments = Attachment.restoreWithMessageId(message.getId());
			if (attachments == null || attachments.length == 0) {
				// Without attachments, the alternative becomes the whole message content, and
				// plain text is set straight on the message.
				if (content.getContent() instanceof MimeMultipart) {
					mime.setContent((MimeMultipart) content.getContent());
				} else {
					mime.setText(text == null ? "" : text, "UTF-8");
				}
			} else {
				// With attachments, the text part goes first in a multipart/mixed, followed by one
				// part per attachment.
				MimeMultipart mixed = new MimeMultipart("mixed");
				mixed.addBodyPart(content);
				for (Attachment attachment : attachments) {
					MimeBodyPart part = new MimeBodyPart();
					String type = attachment.mimeType != null ? attachment.mimeType : "application/octet-stream";
					part.setDataHandler(new DataHandler(new ByteArrayDataSource(
							readAttachment(context, message, attachment), type)));
					if (attachment.fileName != null) {
						// encodeText turns non-ASCII file names into RFC 2047 encoded words.
						part.setFileName(MimeUtility.encodeText(attachment.fileName, "UTF-8", null));
					}
					// A content id makes the part inline, and the id is wrapped in angle brackets
					// as the Content-ID header form requires.
					if (attachment.contentId != null) {
						part.setContentID("<" + attachment.contentId + ">");
						part.setDisposition(jakarta.mail.Part.INLINE);
					} else {
						part.setDisposition(jakarta.mail.Part.ATTACHMENT);
					}
					mixed.addBodyPart(part);
				}
				mime.setContent(mixed);
			}
			// saveChanges writes the MIME headers, including a Message-ID, before the message is
			// wrapped.
			mime.saveChanges();
			RemoteMessage remote = new RemoteMessage(mime);
			// The remote message keeps the stored server uid.
			remote.mUid = message.serverId;
			return remote;
		} catch (MessagingException e) {
			// Both mail and IO errors leave as MailException.
			throw new MailException(e.getMessage(), e);
		} catch (IOException e) {
			throw new MailException(e.getMessage(), e);
		}
	}

	private static InternetAddress[] addresses(final String packed) throws MessagingException {
		// Each packed address becomes an InternetAddress with its personal name in UTF-8; if that
		// encoding fails, the bare address is used.
		MailAddress[] list = MailAddress.unpack(packed);
		InternetAddress[] result = new InternetAddress[list.length];
		for (int i = 0; i < list.length; i++) {
			try {
				result[i] = new InternetAddress(list[i].getAddress(), list[i].getPersonal(), "UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				result[i] = new InternetAddress(list[i].getAddress());
			}
		}
		return result;
	}

	private static byte[] readAttachment(final Context context, final MessageRecord message,
			final Attachment attachment) throws IOException {
		InputStream in;
		// A recorded content uri wins; otherwise the file that saveAttachments wrote for this
		// account and attachment id is read.
		if (attachment.contentUri != null) {
			in = context.getContentResolver().openInputStream(Uri.parse(attachment.contentUri));
		} else {
			in = new java.io.FileInputStream(AttachmentProvider.getAttachmentFile(message.accountKey,
					attachment.getId()));
		}
		try {
			return org.apache.commons.io.IOUtils.toByteArray(in);
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}
}
