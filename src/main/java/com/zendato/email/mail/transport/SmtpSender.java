/*
 * Parses a sender URI once into host, port, login and security flags, then builds a fresh JavaMail
 * session for each connection so every attempt can name its own login mechanism. open keeps one
 * connected transport in a field that send reuses and close drops. discoverySenderAuthorize
 * instead makes throwaway connections: one to read the server's AUTH list, then one per offered
 * mechanism in a fixed order. JavaMail failures become MailException through the store's
 * converter.
 */
package com.zendato.email.mail.transport;

import com.zendato.email.mail.MailException;
import com.zendato.email.mail.Store;
import com.zendato.email.util.EmailUtility;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.MimeMessage;

import org.eclipse.angus.mail.smtp.SMTPTransport;

import java.net.URI;
import java.util.Properties;

/**
 * SMTP by the sender URI: smtp, smtp+ssl+, smtp+tls+ (STARTTLS), each also with trustallcerts;
 * the user info is user:password:AUTH, AUTH being AUTOMATIC, PLAIN, LOGIN or CRAM-MD5.
 */
public final class SmtpSender {

	/**
	 * Tried in this order, so CRAM-MD5 wins whenever the server offers it and it logs in.
	 */
	private static final String[] AUTH_TYPES = { "CRAM-MD5", "PLAIN", "LOGIN" };

	private final String host;
	private final int port;
	private final String username;
	private final String password;
	private final String authType;
	private final boolean ssl;
	private final boolean tls;
	private final boolean trustAll;
	private Transport transport;

	public SmtpSender(final String uri) throws MailException {
		try {
			URI parsed = new URI(uri);
			String scheme = parsed.getScheme();
			ssl = scheme.contains("+ssl");
			tls = scheme.contains("+tls");
			trustAll = scheme.endsWith("trustallcerts");
			host = parsed.getHost();
			// Is -1 when the URI has no port; JavaMail then uses the protocol's default port.
			port = parsed.getPort();
			String userInfo = parsed.getUserInfo();
			// The -1 limit keeps empty fields, so "user::LOGIN" still yields three parts and LOGIN
			// lands in authType.
			String[] user = userInfo == null ? new String[0] : userInfo.split(":", -1);
			username = user.length > 0 && user[0].length() > 0 ? user[0] : null;
			password = user.length > 1 ? EmailUtility.decrypt(user[1]) : null;
			authType = user.length > 2 ? user[2] : "AUTOMATIC";
		} catch (Exception e) {
			throw new MailException("Invalid sender URI", e);
		}
	}

	private Session session(final String mechanism) throws MailException {
		Properties props = new Properties();
		// The smtps protocol reads only mail.smtps.* keys, so the prefix must match the transport
		// chosen in connect.
		String prefix = ssl ? "mail.smtps." : "mail.smtp.";
		props.put(prefix + "connectiontimeout", "30000");
		props.put(prefix + "timeout", "60000");
		if (tls) {
			props.put(prefix + "starttls.enable", "true");
			// With required set, the connection fails instead of continuing in plain text when the
			// server offers no STARTTLS.
			props.put(prefix + "starttls.required", "true");
		}
		if (trustAll) {
			try {
				org.eclipse.angus.mail.util.MailSSLSocketFactory factory =
						new org.eclipse.angus.mail.util.MailSSLSocketFactory();
				factory.setTrustAllHosts(true);
				props.put(prefix + "ssl.socketFactory", factory);
				props.put(prefix + "ssl.checkserveridentity", "false");
			} catch (java.security.GeneralSecurityException e) {
				throw new MailException(e.getMessage(), e);
			}
		}
		if (username != null) {
			props.put(prefix + "auth", "true");
			// CRAM-MD5 goes through SASL; any other named mechanism only narrows auth.mechanisms,
			// and AUTOMATIC leaves the transport to pick.
			if ("CRAM-MD5".equals(mechanism)) {
				props.put(prefix + "sasl.enable", "true");
				props.put(prefix + "sasl.mechanisms", "CRAM-MD5");
			} else if (mechanism != null && !"AUTOMATIC".equals(mechanism)) {
				props.put(prefix + "auth.mechanisms", mechanism);
			}
		}
		return Session.getInstance(props);
	}

	private Transport connect(final String mechanism) throws MailException {
		try {
			Transport t = session(mechanism).getTransport(ssl ? "smtps" : "smtp");
			t.connect(host, port, username, password);
			return t;
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}

	public void open() throws MailException {
		if (transport == null || !transport.isConnected()) {
			transport = connect(authType);
		}
	}

	public void close() {
		try {
			if (transport != null) {
				transport.close();
			}
		} catch (MessagingException e) {
			// the server closes its side itself
		}
		// Cleared even when close throws, so the next open always reconnects.
		transport = null;
	}

	/**
	 * Finds the first of CRAM-MD5, PLAIN and LOGIN that the server offers and accepts the login
	 * with; AUTOMATIC when the account sends without a login.
	 */
	public String discoverySenderAuthorize() throws MailException {
		if (username == null) {
			try {
				connect("AUTOMATIC").close();
			} catch (MessagingException e) {
				// probe done
			}
			close();
			return "AUTOMATIC";
		}
		Transport probe = connect("AUTOMATIC");
		String offered;
		try {
			// Padding with spaces makes the contains test match whole words; with no AUTH
			// extension the text is " NULL ", nothing matches and the method returns AUTOMATIC.
			// For "LOGIN PLAIN", CRAM-MD5 is skipped and PLAIN is tried first.
			offered = " " + String.valueOf(((SMTPTransport) probe).getExtensionParameter("AUTH")).toUpperCase() + " ";
		} finally {
			try {
				probe.close();
			} catch (MessagingException e) {
				// probe done
			}
		}
		MailException failure = null;
		for (String type : AUTH_TYPES) {
			if (offered.contains(" " + type + " ")) {
				try {
					connect(type).close();
					return type;
				} catch (MailException e) {
					// Only the last login failure is kept, and it is thrown if no offered
					// mechanism logs in.
					failure = e;
				} catch (MessagingException e) {
					// The login already succeeded; only closing failed.
					return type;
				}
			}
		}
		if (failure != null) {
			throw failure;
		}
		return "AUTOMATIC";
	}

	/**
	 * Sends to every To, Cc and Bcc recipient; the Bcc header itself is not sent.
	 */
	public void send(final MimeMessage message) throws MailException {
		open();
		try {
			// Updates the headers before sending; getAllRecipients includes Bcc addresses as
			// envelope recipients.
			message.saveChanges();
			transport.sendMessage(message, message.getAllRecipients());
		} catch (MessagingException e) {
			throw Store.toMailException(e);
		}
	}
}
