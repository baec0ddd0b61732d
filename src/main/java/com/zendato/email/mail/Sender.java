package com.zendato.email.mail;

import android.content.Context;

import com.zendato.email.FolderUtils;
import com.zendato.email.mail.transport.SmtpSender;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MessageRecord;

/**
 * Sends the account's messages over SMTP, by the account's sender URI.
 */
public final class Sender {

	private final Context context;
	private final SmtpSender transport;

	private Sender(final Context context, final String uri) throws MailException {
		this.context = context;
		this.transport = new SmtpSender(uri);
	}

	public static Sender getInstance(final Context context, final Account account) throws MailException {
		return new Sender(context, account.getSenderUri());
	}

	public void open() throws MailException {
		transport.open();
	}

	public void close() {
		transport.close();
	}

	/**
	 * The AUTH type the server accepts the account's login with.
	 */
	public String discoverySenderAuthorize() throws MailException {
		return transport.discoverySenderAuthorize();
	}

	/**
	 * Builds the MIME message from the stored message, its body and attachments, and sends it.
	 */
	public void sendMessage(final long messageId) throws MailException {
		MessageRecord message = MessageRecord.restore(messageId);
		if (message == null) {
			throw new MailException("Message " + messageId + " not found");
		}
		transport.send(FolderUtils.buildRemoteMessage(context, message).mMimeMessage);
	}
}
