package com.zendato.email.mail;

import android.content.Context;

import com.zendato.email.mail.store.ExchangeStore;
import com.zendato.email.mail.store.ImapPushManager;
import com.zendato.email.mail.store.ImapStore;
import com.zendato.email.mail.store.Pop3Store;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.util.EmailUtility;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;

import java.net.URI;
import java.util.HashMap;
import java.util.Properties;

/**
 * A remote mail store, chosen by the scheme of the account's store URI: imap..., pop3... or eas.
 * The scheme's "+ssl+" asks for SSL, "+tls+" for STARTTLS, and "trustallcerts" accepts any
 * certificate. One store serves each URI.
 */
public abstract class Store {

	private static final HashMap<String, Store> stores = new HashMap<String, Store>();
	private static Session parseSession;

	protected final Context mContext;
	protected final String mHost;
	protected final int mPort;
	protected final String mUsername;
	protected final String mPassword;
	protected final String mPath;
	protected final boolean mSsl;
	protected final boolean mTls;
	protected final boolean mTrustAll;

	protected Store(final Context context, final String uri) throws MailException {
		this.mContext = context;
		try {
			URI parsed = new URI(uri);
			String scheme = parsed.getScheme();
			mSsl = scheme.contains("+ssl");
			mTls = scheme.contains("+tls");
			mTrustAll = scheme.endsWith("trustallcerts");
			mHost = parsed.getHost();
			mPort = parsed.getPort();
			mPath = parsed.getPath();
			String userInfo = parsed.getUserInfo();
			String[] user = userInfo == null ? new String[0] : userInfo.split(":", -1);
			mUsername = user.length > 0 ? user[0] : null;
			mPassword = user.length > 1 ? EmailUtility.decrypt(user[1]) : null;
		} catch (Exception e) {
			throw new MailException("Invalid store URI", e);
		}
	}

	public static synchronized Store getInstance(final Context context, final Account account,
			final Object unused) throws MailException {
		String uri = account.getStoreUri();
		Store store = stores.get(uri);
		if (store == null) {
			String scheme = uri.substring(0, Math.max(0, uri.indexOf(':')));
			if (scheme.startsWith("imap")) {
				store = new ImapStore(context, uri);
			} else if (scheme.startsWith("pop3")) {
				store = new Pop3Store(context, uri);
			} else if (scheme.startsWith("eas")) {
				store = new ExchangeStore(context, uri);
			} else {
				throw new MailException("Unable to locate an applicable Store for " + uri);
			}
			stores.put(uri, store);
		}
		return store;
	}

	/**
	 * Connects and logs in once. Throws AuthenticationFailedException or
	 * CertificateValidationException when the server refuses.
	 */
	public abstract boolean checkSettings() throws MailException;

	public abstract RemoteFolder getFolder(String name) throws MailException;

	/**
	 * Every folder of the personal namespace.
	 */
	public abstract RemoteFolder[] getPersonalNamespaces() throws MailException;

	public String getPathDelimiter() throws MailException {
		return "/";
	}

	/**
	 * A store that syncs by its own protocol gives its synchronizer; IMAP and POP3 give none.
	 */
	public Object getMessageSynchronizer() {
		return null;
	}

	public ImapPushManager createMessagePusher(final PushCallback callback) throws MailException {
		return null;
	}

	/**
	 * True when a sent message must be placed in the sent folder by the client.
	 */
	public boolean requireCopyMessageToSentFolder() {
		return true;
	}

	/**
	 * The Jakarta Mail properties of one protocol ("imap", "pop3", "smtp") for these settings.
	 */
	protected Properties sessionProperties(final String protocol) throws MailException {
		Properties props = new Properties();
		String prefix = "mail." + protocol + (mSsl ? "s" : "") + ".";
		props.put(prefix + "connectiontimeout", "30000");
		props.put(prefix + "timeout", "60000");
		if (mTls) {
			props.put(prefix + "starttls.enable", "true");
			props.put(prefix + "starttls.required", "true");
		}
		if (mTrustAll) {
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
		return props;
	}

	/**
	 * A session for reading messages from bytes.
	 */
	static synchronized Session session() {
		if (parseSession == null) {
			parseSession = Session.getInstance(new Properties());
		}
		return parseSession;
	}

	/**
	 * Gives Jakarta Mail's failures the client's types: a refused login is an
	 * AuthenticationFailedException, a refused certificate a CertificateValidationException.
	 */
	public static MailException toMailException(final MessagingException e) {
		if (e instanceof jakarta.mail.AuthenticationFailedException) {
			return new AuthenticationFailedException(e.getMessage(), e);
		}
		for (Throwable cause = e; cause != null; cause = cause.getCause()) {
			if (cause instanceof javax.net.ssl.SSLHandshakeException
					|| cause instanceof java.security.cert.CertificateException) {
				return new CertificateValidationException(e.getMessage(), e);
			}
		}
		return new MailException(e.getMessage(), e);
	}
}
