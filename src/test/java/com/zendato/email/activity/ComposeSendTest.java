/*
 * Exercises the compose screen end to end against an in-process GreenMail server. Each test opens
 * MailMessageCompose through one of its public start methods from a plain caller activity, fills
 * the fields directly and taps send through the confirmation dialog. It then checks the messages
 * GreenMail received, the local mailboxes read through the provider, and the server's IMAP
 * folders. setUp must run before any helper, since it registers the provider and stores the
 * account that every helper uses. Asynchronous results are polled with await, which also advances
 * the main looper.
 */
package com.zendato.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.files.FileInfo;
import com.icegreen.greenmail.store.MailFolder;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailProvider;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.service.MailService;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.task.BackgroundWork;

import jakarta.mail.Multipart;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The compose screen started as its callers start it, sending over SMTP to GreenMail on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeSendTest {
    /**
     * Dynamic ports let the server bind free ports when it starts, so the account's URIs read the
     * actual ports back from the rule.
     */
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetup.createCopy(ServerSetupTest.SMTP_IMAP,
            setup -> setup.dynamicPort()));

    private Application context;
    private Account account;

    @After
    public void drainBackgroundTasks() throws Exception {
        BackgroundWork.drain();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The static app context is set before any provider or account call needs it.
        InoMail.context = context;
        // Registers EmailProvider under its authority, so Account.save and the record queries
        // below resolve to it.
        Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
        greenMail.setUser("joe@example.com", "joe", "secret");
        Account created = new Account();
        created.setDisplayName("Joe");
        created.setEmailAddress("joe@example.com");
        // The password goes into each URI in its EmailUtility.encrypt form, and both URIs point at
        // loopback on the ports the rule picked for this run.
        created.setStoreUri("imap://joe:" + EmailUtility.encrypt("secret") + "@127.0.0.1:" + greenMail.getImap().getPort());
        created.setSenderUri("smtp://joe:" + EmailUtility.encrypt("secret") + "@127.0.0.1:" + greenMail.getSmtp().getPort());
        created.save(context);
        // Reloaded by id, so the tests use the stored row, with fields such as hostAuthKeySend
        // that setSmtpPort reads.
        account = Account.restore(created.getId());
    }

    /**
     * Rewrites only the port column of the account's sending HostAuth row, so later sends go to
     * that port while host and login stay as they were set up.
     */
    private void setSmtpPort(int port) {
        ContentValues values = new ContentValues();
        values.put("port", port);
        context.getContentResolver().update(ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI,
                account.hostAuthKeySend), values, null, null);
    }

    /**
     * Polls up to 600 times. Each round advances the main looper by 50 ms of virtual time, runs
     * the probe, then sleeps 50 ms of real time so background threads can progress. The first
     * result that is neither null nor Boolean.FALSE is returned, so a probe may return either a
     * value or a boolean. After about 30 s of real sleep it gives up with null, which callers turn
     * into a failed assertNotNull.
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Builds the activity that the given screen started last. */
    private <A extends Activity> A next(Activity from, Class<A> type) {
        // Consumes the oldest intent the screen started, so calls must follow the order in which
        // the screen started activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return BackgroundWork.open(type, intent);
    }

    /** A new mail, started as the message list starts it. */
    private MailMessageCompose compose() {
        // Any plain Activity serves as the caller, because it only has to record the intent that
        // startForAccount issues.
        Activity list = BackgroundWork.open(Activity.class, null);
        MailMessageCompose.startForAccount(list, account.getId());
        return next(list, MailMessageCompose.class);
    }

    /** Taps send and accepts the confirmation; returns the dialog shown after it, if any. */
    private static Dialog send(MailMessageCompose screen) {
        screen.findViewById(R.id.btn_title_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.dialog_button1).performClick();
        // Runs the main-thread work posted by the confirmation, so any follow-up dialog exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // If the latest dialog is still the confirmation, nothing new appeared and null is
        // returned; a validation error returns its own dialog.
        return latest != confirm ? latest : null;
    }

    /** Delivers the message to the server's inbox and syncs the inbox; returns the local message id. */
    private long syncedInboxMessage(MimeMessage message) throws Exception {
        // Puts the message straight into joe's server inbox without going through SMTP.
        greenMail.getUserManager().getUser("joe").deliver(message);
        MailboxRecord inbox = new MailboxRecord();
        inbox.accountKey = account.getId();
        inbox.serverId = "INBOX";
        inbox.displayName = "INBOX";
        // A local INBOX record is made by hand for the sync to fill, with type 0, the type
        // messagesIn(0) looks up below.
        inbox.type = 0;
        inbox.save(context);
        ControllerFactory.getController(context).updateMailbox(account, MailboxRecord.restore(inbox.mId), 0L);
        // Waits until exactly one message is in the local inbox; the probe returns the id list
        // itself, so await hands it back.
        ArrayList<Long> synced = await(() -> messagesIn(0).size() == 1 ? messagesIn(0) : null);
        assertNotNull(synced);
        return synced.get(0);
    }

    /** The ids of the account's messages in its mailbox of the given type. */
    private ArrayList<Long> messagesIn(int type) {
        ArrayList<Long> ids = new ArrayList<Long>();
        // A result of -1 is treated as "no such mailbox" and yields an empty list instead of a
        // query.
        long mailboxId = MailboxRecord.findIdByType(account.getId(), type);
        if (mailboxId != -1) {
            Cursor cursor = AccountCache.getInstance().getSendQueue(account.getId(), mailboxId);
            try {
                while (cursor.moveToNext()) {
                    // Column 0 of each row is read as the message id.
                    ids.add(cursor.getLong(0));
                }
            } finally {
                // Closed in finally, so a failing read does not leave the cursor open across
                // polls.
                cursor.close();
            }
        }
        return ids;
    }

    /** The user's folder on the server once it holds the given number of messages, else null. */
    private MailFolder serverFolder(String login, String name, int count) throws Exception {
        GreenMailUser user = greenMail.getUserManager().getUser(login);
        // Null for an unknown login or a missing folder. A folder with a different message count
        // is also null, so await keeps polling until the count matches exactly, including 0.
        MailFolder folder = user == null ? null : greenMail.getManagers().getImapHostManager().getFolder(user, name);
        return folder != null && folder.getMessageCount() == count ? folder : null;
    }

    private MimeMessage[] received(int count) throws Exception {
        // Waits until GreenMail reports at least count received messages and returns all of them,
        // so the array may be longer than count.
        return await(() -> greenMail.getReceivedMessages().length >= count ? greenMail.getReceivedMessages() : null);
    }

    @Test
    public void newMailWithTwoRecipientsAndAFileArrives() throws Exception {
        // The file is put in the attachment directory, where the picker is later expected to list
        // it.
        File file = new File(AttachmentProvider.getAttachmentDirectory(), "plan.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("the plan".getBytes("UTF-8"));
        }
        MailMessageCompose screen = compose();
        screen.toEdit.addRecipient("ann@example.com", "Ann");
        // A second address is typed into the input field, and moving focus to the subject commits
        // it as a recipient, giving two addresses.
        EditText typed = screen.toEdit.findViewById(R.id.edit_text_input);
        typed.requestFocus();
        typed.setText("bob@example.com");
        screen.subjectEdit.requestFocus();
        assertEquals(2, screen.toEdit.getAddresses().length);
        screen.subjectEdit.setText("Lunch");
        screen.messageEdit.setText("At noon");

        screen.findViewById(R.id.btn_add_attachment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pick request is peeked, which does not consume it, before next takes the same start,
        // so it can be answered with the result below.
        Intent pick = shadowOf(screen).peekNextStartedActivityForResult().intent;
        MailFileAttachExplore explore = next(screen, MailFileAttachExplore.class);
        ListView list = explore.findViewById(android.R.id.list);
        // The picker fills its list in the background, so the row for plan.txt is polled for; the
        // probe returns its position.
        Integer position = await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof FileInfo && "plan.txt".equals(((FileInfo) item).name)) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull(position);
        list.performItemClick(null, position, 0);
        explore.findViewById(R.id.dialog_button1).performClick();
        assertTrue(explore.isFinishing());
        // The explorer's result intent is handed to the compose screen by hand, answering the
        // peeked pick request with RESULT_OK.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(explore).getResultIntent());
        assertEquals(1, MailMessageCompose.getAllAttachments(screen).length);

        send(screen);

        MimeMessage[] mails = received(2);
        assertNotNull(mails);
        assertEquals(2, mails.length);
        MimeMessage mail = mails[0];
        assertEquals("Lunch", mail.getSubject());
        assertEquals(2, mail.getRecipients(MimeMessage.RecipientType.TO).length);
        // Part 0 holds the typed body and part 1 the attached file, whose name and bytes must come
        // through unchanged.
        Multipart parts = (Multipart) mail.getContent();
        assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("At noon"));
        assertEquals("plan.txt", parts.getBodyPart(1).getFileName());
        assertEquals("the plan", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "UTF-8"));
        // After the send the screen finishes, nothing is left in the type-2 mailbox, the type-1
        // mailbox holds the one sent message, and the server's Sent folder has one copy.
        assertNotNull(await(screen::isFinishing));
        assertTrue(messagesIn(2).isEmpty());
        assertEquals(1, messagesIn(1).size());
        assertNotNull(await(() -> serverFolder("joe", "Sent", 1)));
    }

    @Test
    public void aliasPickedInTheSenderListSendsTheMailFromIt() throws Exception {
        // An alias of the account adds a second row to the sender list; row 1 is the alias, as the
        // From check below confirms.
        EmailContent.EmailAlias alias = new EmailContent.EmailAlias();
        alias.accountKey = account.getId();
        alias.name = "Joe at work";
        alias.email = "joe@work.example";
        alias.save(context);
        MailMessageCompose screen = compose();

        screen.findViewById(R.id.view_mail_from).performClick();
        ListView senders = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(2, senders.getCount());
        senders.performItemClick(null, 1, 1);
        screen.toEdit.addRecipient("ann@example.com", "Ann");
        screen.subjectEdit.setText("Lunch");
        send(screen);

        MimeMessage[] mails = received(1);
        assertNotNull(mails);
        // toUnicodeString renders the personal name and the address as one string, so both parts
        // of the alias are checked.
        assertEquals("Joe at work <joe@work.example>", ((InternetAddress) mails[0].getFrom()[0]).toUnicodeString());
    }

    @Test
    public void accountPickedInTheSenderListAmongAccountsOfOneNameIsTheOneUsed() throws Exception {
        // A second account with the same display name but a different address, sharing joe's
        // server URIs.
        Account home = new Account();
        home.setDisplayName("Joe");
        home.setEmailAddress("joe@home.example");
        home.setStoreUri(account.getStoreUri());
        home.setSenderUri(account.getSenderUri());
        home.save(context);
        MailMessageCompose screen = compose();

        screen.findViewById(R.id.view_mail_from).performClick();
        ListView senders = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(2, senders.getCount());
        senders.performItemClick(null, 1, 1);
        // Row 1 must switch the screen's currentAccount to the second account, even though both
        // rows carry the name Joe.
        assertEquals(home.getId(), screen.currentAccount.getId());
    }

    @Test
    public void replyAllQuotesTheOriginalAndFlagsItAnswered() throws Exception {
        // createTextEmail takes the recipient first, so this mail goes to joe and comes from ann.
        MimeMessage original = GreenMailUtil.createTextEmail("joe@example.com", "ann@example.com", "Plans",
                "shall we meet", ServerSetupTest.SMTP);
        // Joe is also in CC, so reply-all must drop the user's own address and keep only Bob
        // there.
        original.setRecipients(MimeMessage.RecipientType.CC, "bob@example.com, joe@example.com");
        long originalId = syncedInboxMessage(original);

        Activity view = BackgroundWork.open(Activity.class, null);
        MailMessageCompose.startReply(view, account.getId(), originalId, true);
        MailMessageCompose screen = next(view, MailMessageCompose.class);
        // The original loads asynchronously, so messageLoaded is polled before any field is read.
        assertNotNull(await(() -> screen.messageLoaded));
        assertEquals("ann@example.com", screen.toEdit.getAddresses()[0].getAddress());
        assertEquals(1, screen.ccEdit.getAddresses().length);
        assertEquals("bob@example.com", screen.ccEdit.getAddresses()[0].getAddress());
        // The subject gains a prefix, so only its ending is checked.
        assertTrue(screen.subjectEdit.getText().toString().endsWith("Plans"));
        screen.messageEdit.setText("Yes");

        send(screen);

        // mails[1] is expected to be the reply: its first recipient is Ann and its subject is the
        // prefixed one from the screen.
        MimeMessage[] mails = received(2);
        assertNotNull(mails);
        assertEquals("ann@example.com", ((InternetAddress) mails[1].getAllRecipients()[0]).getAddress());
        assertEquals(screen.subjectEdit.getText().toString(), mails[1].getSubject());
        // The body must hold both the newly typed text and the quoted original.
        String body = GreenMailUtil.getBody(mails[1]);
        assertTrue(body.contains("Yes"));
        assertTrue(body.contains("shall we meet"));
        // Bit 0x40000 is set on the original at some point after the send, so it is polled for
        // rather than read once.
        assertNotNull(await(() -> (MessageRecord.load(originalId).mFlags & 0x40000) != 0));
        assertNotNull(await(screen::isFinishing));
    }

    @Test
    public void forwardCarriesTheAttachment() throws Exception {
        MimeMessage original = new MimeMessage(GreenMailUtil.getSession(ServerSetupTest.SMTP));
        original.setFrom("ann@example.com");
        original.setRecipients(MimeMessage.RecipientType.TO, "joe@example.com");
        original.setSubject("Report");
        // A multipart body made of a text part plus report.txt as an attachment.
        original.setContent(GreenMailUtil.createMultipartWithAttachment("see attached",
                "the figures".getBytes("UTF-8"), "text/plain", "report.txt", "report"));
        long originalId = syncedInboxMessage(original);

        Activity view = BackgroundWork.open(Activity.class, null);
        MailMessageCompose.startForward(view, account.getId(), originalId, true);
        MailMessageCompose screen = next(view, MailMessageCompose.class);
        // The message and its attachment both load asynchronously; the probe waits until the
        // forwarded file is attached.
        assertNotNull(await(() -> screen.messageLoaded && MailMessageCompose.getAllAttachments(screen).length == 1));
        assertTrue(screen.subjectEdit.getText().toString().endsWith("Report"));
        screen.toEdit.addRecipient("bob@example.com", "Bob");

        send(screen);

        MimeMessage[] mails = received(2);
        assertNotNull(mails);
        Multipart parts = (Multipart) mails[1].getContent();
        // The forwarded file arrives as part 1 with its name and content intact.
        assertEquals("report.txt", parts.getBodyPart(1).getFileName());
        assertEquals("the figures", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "UTF-8"));
        // Bit 0x80000 on the original is likewise polled for after the send.
        assertNotNull(await(() -> (MessageRecord.load(originalId).mFlags & 0x80000) != 0));
    }

    @Test
    public void draftIsSavedUploadedToDraftsReopensAndIsSentAsEdited() throws Exception {
        MailMessageCompose screen = compose();
        screen.toEdit.addRecipient("ann@example.com", "Ann");
        screen.subjectEdit.setText("Idea");
        screen.messageEdit.setText("Half-formed");

        // btn_title_left, with its dialog accepted, saves the mail as a draft and closes the
        // screen, as the checks below expect.
        screen.findViewById(R.id.btn_title_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();

        assertNotNull(await(screen::isFinishing));
        // Exactly one local message is in the type-3 mailbox; its id is used to reopen the draft.
        ArrayList<Long> drafts = messagesIn(3);
        assertEquals(1, drafts.size());
        // The draft is also uploaded: the server's Drafts folder must hold one message with the
        // typed subject.
        MailFolder serverDrafts = await(() -> serverFolder("joe", "Drafts", 1));
        assertNotNull(serverDrafts);
        assertEquals("Idea", serverDrafts.getMessages().get(0).getMimeMessage().getSubject());
        assertNotNull(await(() -> MessageRecord.restore(drafts.get(0)).isRecent()));

        Activity list = BackgroundWork.open(Activity.class, null);
        MailMessageCompose.startEditDraft(list, account.getId(), drafts.get(0));
        MailMessageCompose reopened = next(list, MailMessageCompose.class);
        assertNotNull(await(() -> reopened.messageLoaded));
        assertEquals("Idea", reopened.subjectEdit.getText().toString());
        // trim allows for whitespace around the body when it is reloaded.
        assertEquals("Half-formed", reopened.messageEdit.getText().toString().trim());
        assertEquals("ann@example.com", reopened.toEdit.getAddresses()[0].getAddress());

        reopened.messageEdit.setText("Half-formed and more");
        send(reopened);
        // The edited text, not the saved one, must reach Ann's inbox and joe's Sent folder.
        MailFolder inbox = await(() -> serverFolder("ann@example.com", "INBOX", 1));
        assertNotNull(inbox);
        assertTrue(GreenMailUtil.getBody(inbox.getMessages().get(0).getMimeMessage()).contains("Half-formed and more"));
        MailFolder sent = await(() -> serverFolder("joe", "Sent", 1));
        assertNotNull(sent);
        assertTrue(GreenMailUtil.getBody(sent.getMessages().get(0).getMimeMessage()).contains("Half-formed and more"));
        // serverFolder matches a count of 0 exactly, so this waits for the uploaded draft to be
        // removed from the server.
        assertNotNull(await(() -> serverFolder("joe", "Drafts", 0)));
    }

    @Test
    public void unreachableServerKeepsTheMailInTheOutboxAndTheGateSendsItLater() throws Exception {
        int closedPort;
        // Binds a free loopback port and closes it at once, so connections to that port are
        // expected to be refused, giving an unreachable SMTP server without waiting for a timeout.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        setSmtpPort(closedPort);
        MailMessageCompose screen = compose();
        screen.toEdit.addRecipient("ann@example.com", "Ann");
        screen.subjectEdit.setText("Lunch");

        send(screen);

        // The failed send starts MailService with the send-failure action; that intent is polled
        // from the app's recorded service starts.
        Intent failure = await(() -> shadowOf(context).getNextStartedService());
        assertNotNull(failure);
        assertEquals(MailService.ACTION_SYNCMAIL_SENDFAIL, failure.getAction());
        // The unsent mail stays behind in the type-2 mailbox.
        assertEquals(1, messagesIn(2).size());
        // The recorded service start is not run by Robolectric on its own, so the service is built
        // and given the failure intent by hand; it must post exactly one notification.
        Robolectric.buildService(MailService.class, failure).create().startCommand(0, 1);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertNotNull(await(() -> shadowOf(notifications).size() == 1));

        // Points sending back at the live server, then opens the launcher screen, which must send
        // the queued mail: one message arrives and the type-2 mailbox empties.
        setSmtpPort(greenMail.getSmtp().getPort());
        BackgroundWork.open(MailGateMain.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, MailGateMain.class));
        assertNotNull(received(1));
        assertNotNull(await(() -> messagesIn(2).isEmpty()));
    }

    @Test
    public void mailtoLinkFillsTheRecipientsAndSubject() throws Exception {
        Activity view = BackgroundWork.open(Activity.class, null);
        // startMailTo returns true for this link, and its to, cc and subject parts go to their
        // fields.
        assertTrue(MailMessageCompose.startMailTo(view, "mailto:ann@example.com?cc=bob@example.com&subject=Hello",
                account.getId()));
        MailMessageCompose screen = next(view, MailMessageCompose.class);

        assertEquals("ann@example.com", screen.toEdit.getAddresses()[0].getAddress());
        assertEquals("bob@example.com", screen.ccEdit.getAddresses()[0].getAddress());
        assertEquals("Hello", screen.subjectEdit.getText().toString());
    }

    @Test
    public void deletingTheSelectedFirstLetterOfTheBodyKeepsTheRest() throws Exception {
        MailMessageCompose screen = compose();
        screen.messageEdit.append("At noon");
        screen.messageEdit.setSelection(0, 1);
        // With "A" selected, DEL must remove only the selection: "At noon" becomes "t noon".
        screen.messageEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        assertEquals("t noon", screen.messageEdit.getText().toString());
    }

    @Test
    public void mailtoLinkWithTwoRecipientsAddsBoth() throws Exception {
        Activity view = BackgroundWork.open(Activity.class, null);
        // The comma splits the mailto path into two recipients, kept in order.
        assertTrue(MailMessageCompose.startMailTo(view, "mailto:ann@example.com,bob@example.com", account.getId()));
        MailMessageCompose screen = next(view, MailMessageCompose.class);

        assertEquals(2, screen.toEdit.getAddresses().length);
        assertEquals("bob@example.com", screen.toEdit.getAddresses()[1].getAddress());
    }

    @Test
    public void noOrInvalidRecipientShowsItsDialogAndSendsNothing() throws Exception {
        MailMessageCompose screen = compose();
        screen.subjectEdit.setText("Lunch");
        screen.messageEdit.setText("At noon");

        // With no recipient, send returns the dialog raised after the confirmation.
        Dialog noRecipient = send(screen);
        assertNotNull(noRecipient);
        assertTrue(noRecipient.isShowing());
        noRecipient.dismiss();
        ((EditText) screen.toEdit.findViewById(R.id.edit_text_input)).setText("ann@");
        // "ann@" has no domain, so a different dialog from the no-recipient one is expected.
        Dialog invalid = send(screen);
        assertNotNull(invalid);
        assertTrue(invalid != noRecipient && invalid.isShowing());

        // Half a second of real time plus an idle gives any background send time to arrive before
        // the test checks that none did and that no save task was created.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, greenMail.getReceivedMessages().length);
        assertNull(screen.saveTask);
    }
}
