package com.zendato.email.mail.store;

import android.content.Context;

import com.zendato.email.mail.CopyListener;
import com.zendato.email.mail.MailException;
import com.zendato.email.mail.RemoteFolder;
import com.zendato.email.mail.RemoteMessage;
import com.zendato.email.mail.Store;

import jakarta.mail.Folder;

import java.io.InputStream;

/**
 * Stand-in for the Exchange ActiveSync ("eas") store: no ActiveSync client exists, so nothing
 * talks to a server. It lets the Exchange setup screens check, save and show an account: the
 * settings check passes without a connection, the account has no server folders, and its
 * synchronizer hook is set so the IMAP/POP3 sync never runs for it.
 */
public final class ExchangeStore extends Store {

	public ExchangeStore(final Context context, final String uri) throws MailException {
		super(context, uri);
	}

	@Override
	public boolean checkSettings() {
		return true;
	}

	@Override
	public RemoteFolder getFolder(final String name) {
		return new NoFolder(name);
	}

	@Override
	public RemoteFolder[] getPersonalNamespaces() {
		return new RemoteFolder[0];
	}

	@Override
	public Object getMessageSynchronizer() {
		return this;
	}

	@Override
	public boolean requireCopyMessageToSentFolder() {
		return false;
	}

	/**
	 * A folder that is not on any server.
	 */
	private static final class NoFolder extends RemoteFolder {

		NoFolder(final String name) {
			super(name);
		}

		@Override
		public boolean exists() {
			return false;
		}

		@Override
		public boolean canCreate() {
			return false;
		}

		@Override
		public boolean create() {
			return false;
		}

		@Override
		protected Folder getServerFolder() throws MailException {
			throw new MailException("No Exchange ActiveSync client");
		}

		@Override
		protected String uidOf(final jakarta.mail.Message message) {
			return null;
		}

		@Override
		protected InputStream openSaneStream(final jakarta.mail.Message message) throws MailException {
			throw new MailException("No Exchange ActiveSync client");
		}

		@Override
		public RemoteMessage[] getMessagesById(final String[] uids) {
			return new RemoteMessage[0];
		}

		@Override
		public void copyTo(final RemoteMessage[] messages, final RemoteFolder folder, final CopyListener listener)
				throws MailException {
			throw new MailException("No Exchange ActiveSync client");
		}

		@Override
		public void append(final RemoteMessage[] messages) throws MailException {
			throw new MailException("No Exchange ActiveSync client");
		}
	}
}
