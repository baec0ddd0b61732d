/*
 * Runs the app's Store, RemoteFolder, Sender and FolderPusher against GreenMail servers for all
 * six protocols on loopback. Each test creates Account rows through EmailProvider, which setUp
 * registers, using URIs that embed an encrypted password and a port looked up by protocol name. A
 * separate jakarta.mail IMAP connection prepares the server's folders and flags and then reads
 * them back. This lets each result be checked on the server rather than only through the app's own
 * view.
 */
package com.zendato.email.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.InoMail;
import com.zendato.email.bridge.PrintDialogBridge;
import com.zendato.email.mail.mime.MimeTypeChecker;
import com.zendato.email.mail.store.FolderPusher;
import com.zendato.email.mail.store.ImapStore;
import com.zendato.email.mail.store.NamespaceFolder;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailProvider;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.util.EmailUtility;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The protocol layer against GreenMail on loopback, through Store, RemoteFolder and Sender as
 * MessageOperator calls them: settings checks, folder list, sync with flags, changes sent back,
 * drafts, sending, server search, POP3 and IDLE push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MailProtocolTest {

	/**
	 * The rule starts the servers before each test and stops them after. createCopy applies the
	 * mapping to each setup, giving it a free port and a 60000 ms startup timeout.
	 */
	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(ServerSetup.createCopy(ServerSetupTest.ALL, setup -> {
		ServerSetup copy = setup.dynamicPort();
		copy.setServerStartupTimeout(60000);
		return copy;
	}));

	private Context context;
	private GreenMailUser joe;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Points the app-wide static context at this test's fresh application, since Robolectric
		// creates a new one for every test.
		InoMail.context = context;
		// Registers EmailProvider under its authority, so Account.save, Account.restore and
		// MessageRecord.save reach a real provider.
		Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
		// Login "joe" with password "secret"; every URI the tests build uses these, except the one
		// given "wrong".
		joe = greenMail.setUser("joe@example.com", "joe", "secret");
	}

	private static String uri(String scheme, String password, int port) {
		return scheme + "://joe:" + EmailUtility.encrypt(password) + "@127.0.0.1:" + port;
	}

	/**
	 * Matches protocol names such as "imap", "smtps" or "pop3" against the six running servers.
	 * Any other name throws IllegalArgumentException.
	 */
	private int port(String protocol) {
		for (com.icegreen.greenmail.server.AbstractServer server : new com.icegreen.greenmail.server.AbstractServer[] {
				greenMail.getSmtp(), greenMail.getSmtps(), greenMail.getImap(), greenMail.getImaps(),
				greenMail.getPop3(), greenMail.getPop3s() }) {
			if (server.getProtocol().equals(protocol)) {
				return server.getPort();
			}
		}
		throw new IllegalArgumentException(protocol);
	}

	/**
	 * Every call saves a new account row, and the sender URI is always plain SMTP with the right
	 * password. The account is returned reloaded from the provider, so the test works with what
	 * was stored.
	 */
	private Account account(String storeUri) {
		Account account = new Account();
		account.setDisplayName("Joe");
		account.setEmailAddress("joe@example.com");
		account.setStoreUri(storeUri);
		account.setSenderUri(uri("smtp", "secret", port("smtp")));
		account.save(context);
		return Account.restore(account.getId());
	}

	/**
	 * A connection independent of the app's code, used to set up and inspect server state
	 * directly.
	 */
	private Store serverStore() throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", port("imap"), "joe", "secret");
		return store;
	}

	private void deliver(String subject, String body) throws Exception {
		// The message is delivered straight into joe's INBOX without passing through the app.
		MimeMessage message = GreenMailUtil.createTextEmail("joe@example.com", "ann@example.com", subject, body,
				ServerSetupTest.SMTP);
		joe.deliver(message);
	}

	@Test
	public void checkSettingsTellsWrongPasswordAndUntrustedCertificate() throws Exception {
		// Plain IMAP and POP3 with the right password both pass the check.
		assertTrue(com.zendato.email.mail.Store.getInstance(context, account(uri("imap", "secret", port("imap"))), null)
				.checkSettings());
		assertTrue(com.zendato.email.mail.Store.getInstance(context, account(uri("pop3", "secret", port("pop3"))), null)
				.checkSettings());
		try {
			com.zendato.email.mail.Store.getInstance(context, account(uri("imap", "wrong", port("imap"))), null).checkSettings();
			fail();
		} catch (AuthenticationFailedException expected) {
			// A wrong password surfaces as AuthenticationFailedException with error code 5.
			assertEquals(5, expected.getErrorCode());
		}
		try {
			// "+ssl+" over IMAPS fails certificate validation against the server's certificate
			// (error code 11), while the "+trustallcerts" variant below connects.
			com.zendato.email.mail.Store.getInstance(context, account(uri("imap+ssl+", "secret", port("imaps"))), null)
					.checkSettings();
			fail();
		} catch (CertificateValidationException expected) {
			assertEquals(11, expected.getErrorCode());
		}
		assertTrue(com.zendato.email.mail.Store.getInstance(context,
				account(uri("imap+ssl+trustallcerts", "secret", port("imaps"))), null).checkSettings());

		Account smtp = account(uri("imap", "secret", port("imap")));
		// The plain SMTP server reports PLAIN as its authentication method.
		assertEquals("PLAIN", Sender.getInstance(context, smtp).discoverySenderAuthorize());
		// Changes only the in-memory sender URI, not the saved row. Opening SMTPS this way must
		// fail on the certificate.
		smtp.setSenderUri(uri("smtp+ssl+", "secret", port("smtps")));
		try {
			Sender.getInstance(context, smtp).open();
			fail();
		} catch (CertificateValidationException expected) {
		}
	}

	@Test
	public void imapListsFoldersSyncsAndSendsChangesBack() throws Exception {
		Store server = serverStore();
		// Trash and Drafts are created on the server first, so the app's folder list includes
		// them.
		server.getFolder("Trash").create(Folder.HOLDS_MESSAGES);
		server.getFolder("Drafts").create(Folder.HOLDS_MESSAGES);
		deliver("first", "one");
		deliver("second invoice", "two");
		deliver("third", "three");
		Folder serverInbox = server.getFolder("INBOX");
		serverInbox.open(Folder.READ_WRITE);
		// Marks only message 1 as seen, so the flag fetch below must show SEEN on messages[0] and
		// not on messages[1].
		serverInbox.getMessage(1).setFlag(Flags.Flag.SEEN, true);
		serverInbox.close(false);

		com.zendato.email.mail.Store store =
				com.zendato.email.mail.Store.getInstance(context, account(uri("imap", "secret", port("imap"))), null);
		// Cast to NamespaceFolder to read mInbox, keyed by folder name.
		HashMap<String, NamespaceFolder> folders = new HashMap<String, NamespaceFolder>();
		for (RemoteFolder folder : store.getPersonalNamespaces()) {
			folders.put(folder.getName(), (NamespaceFolder) folder);
		}
		assertTrue(folders.get("INBOX").mInbox);
		assertTrue(folders.containsKey("Trash") && folders.containsKey("Drafts"));
		assertEquals(".", store.getPathDelimiter());

		RemoteFolder inbox = store.getFolder("INBOX");
		inbox.open(OpenMode.READ_WRITE);
		assertEquals(OpenMode.READ_WRITE, inbox.getMode());
		// Message numbers are 1-based and the range is inclusive, so 1 to 3 returns all three
		// messages.
		RemoteMessage[] messages = inbox.getMessagesRange(1, inbox.getMessageCount());
		assertEquals(3, messages.length);
		FetchProfile profile = new FetchProfile();
		profile.add(FetchItem.FLAGS);
		profile.add(FetchItem.ENVELOPE);
		final ArrayList<String> fetched = new ArrayList<String>();
		// The listener runs once per fetched message, giving three subjects.
		inbox.fetch(messages, profile, new FetchListener() {
			@Override
			public void onMessageFetched(RemoteMessage message) {
				fetched.add(message.getSubject());
			}
		});
		assertEquals(3, fetched.size());
		assertTrue(messages[0].isFlagSet(RemoteFlag.SEEN));
		assertFalse(messages[1].isFlagSet(RemoteFlag.SEEN));
		profile.clear();
		profile.add(FetchItem.BODY);
		// Only the second message's body is fetched. collectParts then splits it into viewable
		// parts and attachments, and a plain text mail yields one viewable part.
		inbox.fetch(new RemoteMessage[] { messages[1] }, profile, null);
		ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
		MimeTypeChecker.collectParts(messages[1], viewables, new ArrayList<MailMessage>());
		assertEquals(1, viewables.size());
		assertTrue(new String(IOUtils.toByteArray(viewables.get(0).getBody().getInputStream())).contains("two"));
		// Server message number 2 is the same message, since nothing has been expunged yet.
		assertFalse("a body fetch leaves the message unread", serverFlags(server, 2).contains(Flags.Flag.SEEN));

		// read and star, a move to the trash, and a delete, as the pending changes send them
		RemoteMessage second = inbox.getMessageById(messages[1].getUid());
		// Passing true adds both flags at once, as a pending read-and-star change would.
		inbox.setFlags(new RemoteMessage[] { second }, new RemoteFlag[] { RemoteFlag.SEEN, RemoteFlag.FLAGGED }, true);
		assertTrue(serverFlags(server, 2).contains(Flags.Flag.FLAGGED));
		RemoteFolder trash = store.getFolder("Trash");
		trash.open(OpenMode.READ_WRITE);
		final HashMap<String, String> copied = new HashMap<String, String>();
		// The listener maps each source uid to its new uid in Trash. The check below needs
		// trash.refreshState first, or the message count would not include the copy.
		inbox.copyTo(inbox.getMessagesById(new String[] { messages[2].getUid() }), trash, new CopyListener() {
			@Override
			public void onMessageCopied(String oldUid, String newUid) {
				copied.put(oldUid, newUid);
			}
		});
		trash.refreshState();
		assertEquals(1, trash.getMessageCount());
		assertEquals(trash.getMessagesRange(1, 1)[0].getUid(), copied.get(messages[2].getUid()));
		// Messages 3 and 1 are marked deleted and expunged, leaving one. getExistingIds then
		// returns only the uid still present, that of messages[1].
		inbox.setFlags(inbox.getMessagesById(new String[] { messages[2].getUid(), messages[0].getUid() }),
				new RemoteFlag[] { RemoteFlag.DELETED }, true);
		inbox.expunge();
		assertEquals(1, inbox.getMessageCount());
		assertEquals(Arrays.asList(messages[1].getUid()), Arrays.asList(inbox.getExistingIds(
				new String[] { messages[0].getUid(), messages[1].getUid(), messages[2].getUid() })));

		// server search, by subject
		SearchParams params = new SearchParams(1L, SearchField.SUBJECT, "invoice");
		// Only "second invoice" has "invoice" in its subject. Uids are compared as numbers.
		RemoteMessage[] found = inbox.search(params, SearchField.SUBJECT);
		assertEquals(1, found.length);
		assertEquals(Long.parseLong(messages[1].getUid()), Long.parseLong(found[0].getUid()));
		inbox.close(false);
		trash.close(false);

		// a draft appended gets the server's uid
		RemoteFolder drafts = store.getFolder("Drafts");
		MimeMessage draft = new MimeMessage(Session.getInstance(new Properties()));
		draft.setSubject("draft");
		draft.setText("unfinished");
		// saveChanges fills in the headers before the message is wrapped for upload.
		draft.saveChanges();
		RemoteMessage upload = new RemoteMessage(draft);
		// Append works on the closed folder. Afterwards upload.getUid() holds the uid the server
		// assigned, which getMessageById then finds.
		drafts.append(new RemoteMessage[] { upload });
		drafts.open(OpenMode.READ_WRITE);
		RemoteMessage appended = drafts.getMessageById(upload.getUid());
		assertNotNull(appended);
		profile.clear();
		profile.add(FetchItem.ENVELOPE);
		drafts.fetch(new RemoteMessage[] { appended }, profile, null);
		assertEquals("draft", appended.getSubject());
		drafts.close(false);
		server.close();
	}

	/**
	 * Opens INBOX read-only and closes it in finally, so the folder is released even when
	 * getMessage throws. The number is a message sequence number, not a uid.
	 */
	private static Flags serverFlags(Store server, int number) throws Exception {
		Folder inbox = server.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		try {
			return inbox.getMessage(number).getFlags();
		} finally {
			inbox.close(false);
		}
	}

	@Test
	public void smtpSendsTheStoredMessage() throws Exception {
		Account account = account(uri("imap", "secret", port("imap")));
		MessageRecord message = new MessageRecord();
		// The record is saved with its account key, and sendMessage later loads it back by id from
		// the provider.
		message.mAccountKey = account.getId();
		message.from = "Joe <joe@example.com>";
		message.to = "ann@example.com";
		message.bcc = "bob@example.com";
		message.subject = "hello";
		message.text = "see you";
		message.save(context);

		Sender.getInstance(context, account).sendMessage(message.getId());
		// Waits up to 5000 ms for two deliveries, one for the To recipient and one for the Bcc
		// recipient.
		assertTrue(greenMail.waitForIncomingEmail(5000, 2));
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals("hello", received[0].getSubject());
		assertTrue(GreenMailUtil.getBody(received[0]).contains("see you"));
		// The Bcc recipient received the mail, yet the delivered message carries no Bcc header.
		assertEquals(null, received[0].getHeader("Bcc"));
	}

	@Test
	public void pop3FetchesByUidlAndCutsLargeBodies() throws Exception {
		deliver("pop one", "first body");
		StringBuilder big = new StringBuilder();
		for (int i = 0; i < 2000; i++) {
			big.append("line ").append(i).append("\r\n");
		}
		deliver("pop two", big.toString());
		com.zendato.email.mail.Store store =
				com.zendato.email.mail.Store.getInstance(context, account(uri("pop3", "secret", port("pop3"))), null);
		// POP3 exposes exactly one folder.
		assertEquals(1, store.getPersonalNamespaces().length);
		RemoteFolder inbox = store.getFolder("INBOX");
		inbox.open(OpenMode.READ_WRITE);
		RemoteMessage[] messages = inbox.getMessagesRange(1, inbox.getMessageCount());
		assertEquals(2, messages.length);
		assertNotNull(inbox.getMessageById(messages[1].getUid()));
		FetchProfile profile = new FetchProfile();
		profile.add(FetchItem.ENVELOPE);
		inbox.fetch(messages, profile, null);
		assertEquals("pop one", messages[0].getSubject());
		profile.clear();
		profile.add(FetchItem.BODY_SANE);
		inbox.fetch(new RemoteMessage[] { messages[1] }, profile, null);
		ArrayList<MailMessage> viewables = new ArrayList<MailMessage>();
		MimeTypeChecker.collectParts(messages[1], viewables, new ArrayList<MailMessage>());
		String text = new String(IOUtils.toByteArray(viewables.get(0).getBody().getInputStream()));
		assertTrue(text.contains("line 10"));
		assertFalse(text.contains("line 1999"));

		// On POP3, delete plus expunge removes the first message, leaving a count of 1.
		inbox.setFlags(new RemoteMessage[] { messages[0] }, new RemoteFlag[] { RemoteFlag.DELETED }, true);
		inbox.expunge();
		assertEquals(1, inbox.getMessageCount());
		inbox.close(false);
	}

	@Test
	public void idleReportsANewMessage() throws Exception {
		final CountDownLatch pushed = new CountDownLatch(1);
		// A one-element array lets the callback, which runs on another thread, hand the mailbox id
		// back to the test.
		final long[] mailbox = new long[1];
		PushCallback callback = new PushCallback() {
			public Context getContext() {
				return context;
			}

			public long getAccountId() {
				return 1L;
			}

			public void onFolderPushed(long mailboxId, RemoteFolder newMessages) {
				mailbox[0] = mailboxId;
				pushed.countDown();
			}

			public void onSyncFolder(long mailboxId, RemoteFolder newMessages) {
			}

			public void onSetPushActive(long mailboxId) {
			}

			public void onNotify(PrintDialogBridge notifier, long delay) {
			}
		};
		ImapStore store = (ImapStore) com.zendato.email.mail.Store.getInstance(context,
				account(uri("imap", "secret", port("imap"))), null);
		// The mailbox id 7L given here is the one onFolderPushed must report back.
		FolderPusher pusher = new FolderPusher(store, store, 7L, "INBOX", callback);
		pusher.start();
		try {
			// Gives the pusher time to start before the delivery, so the new message arrives while
			// it is watching INBOX.
			Thread.sleep(1500);
			assertTrue(pusher.isRunning());
			deliver("pushed", "news");
			// await returns false after 15 seconds if no push was reported.
			assertTrue(pushed.await(15, TimeUnit.SECONDS));
			assertEquals(7L, mailbox[0]);
		} finally {
			// Stopped in finally, so the pusher does not outlive the test when an assertion fails.
			pusher.stop();
		}
	}
}
