package com.zendato.email.mail.store;

import android.content.Context;

import com.zendato.email.mail.MailException;
import com.zendato.email.mail.RemoteFolder;
import com.zendato.email.mail.Store;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;

/**
 * A POP3 store: one folder, INBOX, whose messages are known by their UIDL.
 */
public final class Pop3Store extends Store {

	private final Session session;

	public Pop3Store(final Context context, final String uri) throws MailException {
		super(context, uri);
		session = Session.getInstance(sessionProperties("pop3"));
	}

	/**
	 * A new logged-in connection; POP3 locks the maildrop for one session at a time.
	 */
	jakarta.mail.Store connect() throws MailException {
		try {
			jakarta.mail.Store store = session.getStore(mSsl ? "pop3s" : "pop3");
			store.connect(mHost, mPort, mUsername, mPassword);
			return store;
		} catch (MessagingException e) {
			throw toMailException(e);
		}
	}

	@Override
	public boolean checkSettings() throws MailException {
		try {
			connect().close();
			return true;
		} catch (MessagingException e) {
			throw toMailException(e);
		}
	}

	@Override
	public RemoteFolder getFolder(final String name) {
		return new Pop3Folder(this, name);
	}

	@Override
	public RemoteFolder[] getPersonalNamespaces() {
		return new RemoteFolder[] { new Pop3Folder(this, "INBOX") };
	}
}
