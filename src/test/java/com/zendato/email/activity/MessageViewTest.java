/*
 * Exercises the message screens, attachments, the image viewer and the invitation screen against
 * GreenMail running both SMTP and IMAP on dynamic loopback ports. setUp stores an account whose
 * store and sender URIs point at those ports, together with an inbox record. receive and deliver
 * put mail on the server, sync the inbox, and poll the provider for the stored id that openPage
 * and the screen launches then use. Server-side state is checked through the GreenMail managers,
 * and teardown drains background work.
 */
package com.zendato.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailProvider;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.ActionItem;
import com.zendato.email.task.BackgroundWork;

import jakarta.activation.DataHandler;

import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;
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
 * The message view screens (the activity screen the gate opens for new mail, and the pager of
 * message pages), attachments, the image viewer and the calendar invitation, against GreenMail on
 * loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {
    /**
     * SMTP carries incoming mail for receive and the replies the app sends, which
     * getReceivedMessages collects; IMAP serves as the account's store.
     */
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(new ServerSetup[] {
            ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort()});

    /**
     * Set in setUp and shared by every helper.
     */
    private Application context;
    private GreenMailUser joe;
    private Account account;
    private MailboxRecord inbox;

    @After
    public void drainBackgroundTasks() throws Exception {
        BackgroundWork.drain();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        InoMail.context = context;
        Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
        joe = greenMail.setUser("joe@example.com", "joe", "secret");
        Account created = new Account();
        created.setDisplayName("Joe");
        created.setEmailAddress("joe@example.com");
        created.setStoreUri("imap://joe:" + EmailUtility.encrypt("secret") + "@127.0.0.1:" + greenMail.getImap().getPort());
        created.setSenderUri("smtp://joe:" + EmailUtility.encrypt("secret") + "@127.0.0.1:" + greenMail.getSmtp().getPort());
        created.save(context);
        // Re-read from the provider, so later calls get the record in the form the provider holds.
        account = Account.restore(created.getId());
        inbox = new MailboxRecord();
        inbox.accountKey = account.getId();
        inbox.serverId = "INBOX";
        inbox.displayName = "INBOX";
        inbox.type = 0;
        inbox.save(context);
    }

    private static <T> T await(Callable<T> probe) throws Exception {
        // Each round moves the looper clock 100 ms, then sleeps 50 ms of real time; after 600
        // rounds it gives up with null.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = probe.call();
            // A probe may return a plain Boolean here: false counts as "not yet", just like null.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Mail delivered to the server's inbox, then the inbox synced as the message list does. */
    private long receive(String subject, String body) throws Exception {
        // Sent from Ann to Joe through the SMTP server, so it lands in Joe's IMAP inbox.
        GreenMailUtil.sendTextEmail("joe@example.com", "ann@example.com", subject, body, greenMail.getSmtp().getServerSetup());
        ControllerFactory.getController(context).updateMailbox(account, MailboxRecord.restore(inbox.getId()), 0);
        // The sync runs in the background, so this polls until the provider holds a message with
        // this subject.
        MessageRecord message = await(() -> firstMessage(subject));
        assertNotNull(subject, message);
        // Each call uses a distinct subject, so the first match is this message.
        return message.id;
    }

    /** A message from Ann with an HTML body and, when name is given, one attachment, synced into the inbox. */
    private long deliver(String subject, String html, String name, String type, byte[] bytes) throws Exception {
        // A session with empty properties, used only to build the MIME, which is then put into the
        // mailbox directly rather than sent.
        MimeMessage mime = new MimeMessage(Session.getInstance(new Properties()));
        mime.setFrom(new InternetAddress("ann@example.com"));
        mime.setRecipient(Message.RecipientType.TO, new InternetAddress("joe@example.com"));
        mime.setSubject(subject);
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setContent(html, "text/html; charset=utf-8");
        multipart.addBodyPart(body);
        // A null name gives a one-part multipart holding just the HTML; type and bytes are then
        // ignored.
        if (name != null) {
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(bytes, type)));
            attachment.setFileName(name);
            multipart.addBodyPart(attachment);
        }
        mime.setContent(multipart);
        // saveChanges fills in the MIME headers before delivery.
        mime.saveChanges();
        joe.deliver(mime);
        ControllerFactory.getController(context).updateMailbox(account, MailboxRecord.restore(inbox.getId()), 0);
        MessageRecord message = await(() -> firstMessage(subject));
        assertNotNull(subject, message);
        return message.id;
    }

    /** The message view page opened as the message screen's title task opens it. */
    private MailMessageViewFragment openPage(long messageId) throws Exception {
        // A plain host activity, opened with a null intent, whose started intents can be read
        // back.
        Activity host = BackgroundWork.open(Activity.class, null);
        MailMessageViewActivity.openMessage(host, "Inbox", messageId, account.getId(), inbox.getId());
        Intent next = shadowOf(host).getNextStartedActivity();
        MailMessageViewActivity screen = BackgroundWork.open(MailMessageViewActivity.class, next);
        MailMessageViewFragment page = await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A page whose message is still null has not finished loading, so the wait keeps
                // polling.
                if (f instanceof MailMessageViewFragment && ((MailMessageViewFragment) f).message != null) {
                    return (MailMessageViewFragment) f;
                }
            }
            return null;
        });
        assertNotNull(page);
        return page;
    }

    private static String shownBody(WebView web) {
        // Null until the view has loaded data through loadDataWithBaseURL, which keeps the awaits
        // polling.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** A stored attachment of a stored message, its file already in the attachment folder. */
    private EmailContent.Attachment storedAttachment(String name, String type, byte[] bytes) throws Exception {
        MessageRecord message = new MessageRecord();
        message.accountKey = account.getId();
        message.mailboxKey = inbox.getId();
        message.subject = name;
        // Saved first so the message id exists for the attachment's key.
        message.save(context);
        EmailContent.Attachment attachment = new EmailContent.Attachment();
        attachment.messageKey = message.getId();
        attachment.fileName = name;
        attachment.mimeType = type;
        attachment.save(context);
        // The file path depends on the attachment's id, so the record must be saved before the
        // file is written.
        File file = AttachmentProvider.getAttachmentFile(account.getId(), attachment.getId());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        attachment.contentUri = Uri.fromFile(file).toString();
        ContentValues values = new ContentValues();
        values.put("contentUri", attachment.contentUri);
        // Only contentUri is written back, which points the record at the file just written.
        attachment.update(context, values);
        return attachment;
    }

    private MailCalendarEventViewActivity openInvitation(String ics) throws Exception {
        // The calendar text is stored as a UTF-8 text/calendar attachment.
        EmailContent.Attachment invite = storedAttachment("invite.ics", "text/calendar", ics.getBytes("UTF-8"));
        Activity host = BackgroundWork.open(Activity.class, null);
        MailCalendarEventViewActivity.start(host, account.getId(), invite.getId(), invite.messageKey);
        return BackgroundWork.open(MailCalendarEventViewActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /** Clicks the entry of the last shown popup whose tag is the save location or the menu item id. */
    private void choose(int id) {
        ViewGroup entries = (ViewGroup) shadowOf(context).getLatestPopupWindow().getContentView();
        for (int i = 0; i < entries.getChildCount(); i++) {
            Object tag = entries.getChildAt(i).getTag();
            // Entries are tagged either with a boxed Integer or with an ActionItem; both forms
            // match by id, and the first match is clicked.
            if (Integer.valueOf(id).equals(tag)
                    || tag instanceof ActionItem && ((ActionItem) tag).id == id) {
                entries.getChildAt(i).performClick();
                return;
            }
        }
        // A missing entry fails at once instead of letting a later wait time out.
        throw new AssertionError("no entry " + id);
    }

    private StoredMessage stored() throws Exception {
        // The first message of the server inbox; each caller has a single message there.
        return greenMail.getManagers().getImapHostManager().getInbox(joe).getMessages().get(0);
    }

    private boolean noPendingUpdates() {
        // Mailboxes of the account that still hold local changes to send; a count of zero means
        // every queued change has reached the server.
        Cursor c = AccountCache.getInstance().getPendingUpdateMailboxes(account.getId());
        try {
            return c.getCount() == 0;
        } finally {
            c.close();
        }
    }

    private MessageRecord firstMessage(String subject) {
        Cursor c = context.getContentResolver().query(MessageRecord.CONTENT_URI, null,
                "SELECT _id FROM MESSAGE WHERE subject=?", new String[] {subject}, null);
        try {
            // Null while nothing is stored yet, so await keeps polling.
            return c.moveToFirst() ? MessageRecord.restore(c.getLong(0)) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void newMailLaunchOpensTheMessageMarkedReadOnTheServerAndItsButtonsActOnIt() throws Exception {
        long messageId = receive("Lunch", "At noon");

        // The intent saved inside the notification's PendingIntent, launched as a tap would launch
        // it.
        Intent launch = shadowOf(MailGateMain.createPendingIntent(context, account.getId(), inbox.getId(), messageId))
                .getSavedIntent();
        MailGateMain gate = BackgroundWork.open(MailGateMain.class, launch);
        Intent next = shadowOf(gate).getNextStartedActivity();
        // For a single message, the gate opens MailMessageView.
        assertEquals(MailMessageView.class.getName(), next.getComponent().getClassName());
        MailMessageView screen = BackgroundWork.open(MailMessageView.class, next);

        String shown = await(() -> screen.contentWebView == null ? null : shownBody(screen.contentWebView));
        assertNotNull(shown);
        assertTrue(shown, shown.contains("At noon"));
        // The server copy must be SEEN and no local change may be left pending.
        assertNotNull(await(() -> stored().getFlags().contains(Flags.Flag.SEEN) && noPendingUpdates()));

        screen.findViewById(R.id.btn_star_mark).performClick();
        screen.findViewById(R.id.btn_unread_mark).performClick();
        // Both changes must reach the server: starred on, read off.
        assertNotNull(await(() -> stored().getFlags().contains(Flags.Flag.FLAGGED)
                && !stored().getFlags().contains(Flags.Flag.SEEN) && noPendingUpdates()));

        screen.findViewById(R.id.btn_reply_mail).performClick();
        Intent reply = shadowOf(screen).getNextStartedActivity();
        assertEquals(MailMessageCompose.class.getName(), reply.getComponent().getClassName());

        // A read change still queued when the message is deleted: the pass sends the move, the next one the read.
        ContentValues read = new ContentValues();
        read.put("flagRead", true);
        context.getContentResolver().update(Uri.withAppendedPath(MessageRecord.SYNCED_CONTENT_URI, String.valueOf(messageId)),
                read, null, null);
        screen.findViewById(R.id.btn_delete_mail).performClick();
        // The first button of the confirm dialog runs the delete.
        screen.deleteDialog.findViewById(R.id.dialog_button1).performClick();
        // An empty server inbox shows that the move has reached the server.
        assertNotNull(await(() -> greenMail.getManagers().getImapHostManager().getInbox(joe).getMessageCount() == 0));
        // A second sync pass sends the queued read change, which must land on the copy in Trash.
        ControllerFactory.getController(context).updateMailbox(account, MailboxRecord.restore(inbox.getId()), 0);
        assertNotNull(await(() -> noPendingUpdates() && greenMail.getManagers().getImapHostManager().getFolder(joe, "Trash")
                .getMessages().get(0).getFlags().contains(Flags.Flag.SEEN)));
    }

    @Test
    public void pageMenusStarReplyAndMoveTheSenderToSpam() throws Exception {
        MailMessageViewFragment page = openPage(deliver("Offer", "<p>Cheap</p>", null, null, null));
        long messageId = page.message.id;
        View bottomBar = page.activity.findViewById(R.id.layout_bottom_bar);
        View flagButton = bottomBar.findViewById(R.id.btn_flag_mail);
        flagButton.performClick();
        // Entry 5 of the flag popup; the local record's favorite flag must become set.
        choose(5);
        assertNotNull(await(() -> MessageRecord.restore(messageId).flagFavorite));

        bottomBar.findViewById(R.id.btn_reply_mail).performClick();
        choose(1);
        Intent reply = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(MailMessageCompose.class.getName(), reply.getComponent().getClassName());

        page.fromName.performClick();
        // The popup on the sender's name has a single content view, which is clicked directly; the
        // dialog's first button then confirms.
        shadowOf(context).getLatestPopupWindow().getContentView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        Intent contact = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        // The contact intent must carry the sender's address as its email extra.
        assertEquals("ann@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

        flagButton.performClick();
        // Entry 7 adds the sender to the junk list and moves the message to a mailbox of type 5.
        choose(7);
        assertTrue(page.themeSettings.getJunkSenders().contains("ann@example.com"));
        assertNotNull(await(() -> MailboxRecord.restore(MessageRecord.restore(messageId).mailboxKey).type == 5));
    }

    @Test
    public void remotePicturesStayBlockedUntilShownAndAlwaysShowForATrustedSender() throws Exception {
        String html = "<html><body><p>Menu</p><img src=\"http://127.0.0.1:9/menu.png\"></body></html>";
        MailMessageViewFragment page = openPage(deliver("Menu", html, null, null, null));
        assertNotNull(await(() -> shownBody(page.webView) != null && shownBody(page.webView).contains("Menu")));
        // Network loads start out blocked and the show-pictures link is visible.
        assertTrue(page.webView.getSettings().getBlockNetworkLoads());
        assertEquals(View.VISIBLE, page.showPicturesText.getVisibility());

        page.showPicturesText.performClick();
        // The first click lifts the block and switches the link to the "always" action text.
        assertNotNull(await(() -> !page.webView.getSettings().getBlockNetworkLoads()));
        assertEquals(context.getString(R.string.message_view_show_pictures_always_action),
                page.showPicturesText.getText().toString());
        page.showPicturesText.performClick();
        // The second click on the link hides it.
        assertEquals(View.GONE, page.showPicturesText.getVisibility());

        MailMessageViewFragment next = openPage(deliver("Menu again", html, null, null, null));
        assertNotNull(await(() -> shownBody(next.webView) != null));
        // A later message from the same sender opens with loads already allowed and no link
        // showing.
        assertTrue(!next.webView.getSettings().getBlockNetworkLoads());
        assertEquals(View.GONE, next.showPicturesText.getVisibility());
    }

    @Test
    public void plainTextLinkWithADollarSignKeepsTheBody() throws Exception {
        MailMessageViewFragment page = openPage(receive("Prices", "Price list: http://example.com/list?cur=$eur"));
        String shown = await(() -> shownBody(page.webView));
        assertNotNull(shown);
        // The dollar sign stays inside the href, and the text before the link is kept.
        assertTrue(shown, shown.contains("Price list: <a href=\"http://example.com/list?cur=$eur\">"));
    }

    @Test
    public void attachmentIsDownloadedFromTheServerAndSavedWithItsBytes() throws Exception {
        byte[] bytes = "quarterly figures".getBytes("UTF-8");
        MailMessageViewFragment page = openPage(deliver("Report", "<p>See attached</p>", "report.txt", "text/plain", bytes));
        // Waits for the first attachment cell to appear.
        View cell = await(() -> page.attachmentsLayout.getChildCount() > 0 ? page.attachmentsLayout.getChildAt(0) : null);
        assertNotNull(cell);
        cell.performClick();
        // Entry 8 of the attachment popup saves the file.
        choose(8);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt");
        // saved::exists returns a Boolean, which stays false until the file appears.
        assertNotNull(await(saved::exists));
        // The saved bytes must equal the bytes that were attached.
        assertEquals("quarterly figures", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void invitationShowsItsEventAcceptingSendsTheReplyAndACorruptOneShowsTheError() throws Exception {
        MailCalendarEventViewActivity screen = openInvitation("BEGIN:VCALENDAR\r\nMETHOD:REQUEST\r\nBEGIN:VEVENT\r\n"
                + "UID:42@example.com\r\nORGANIZER;CN=Ann:mailto:ann@example.com\r\n"
                + "ATTENDEE;CN=Joe:mailto:joe@example.com\r\nSUMMARY:Planning\r\n"
                + "DTSTART:20261216T100000Z\r\nDTEND:20261216T110000Z\r\n"
                + "RRULE:FREQ=WEEKLY;COUNT=3\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        // Waits until the date text is filled in.
        assertNotNull(await(() -> screen.whenDateText.getText().length() > 0));
        // COUNT=3 in the recurrence rule must show as "3 times".
        assertTrue(screen.repeatText.getText().toString(), screen.repeatText.getText().toString().contains("3 times"));
        assertEquals(View.GONE, screen.notFoundLayout.getVisibility());

        screen.findViewById(R.id.response_yes_button).performClick();
        // Accepting sends mail through the SMTP server, where GreenMail collects it.
        assertNotNull(await(() -> greenMail.getReceivedMessages().length > 0));
        MimeMessage reply = greenMail.getReceivedMessages()[0];
        // The reply must go to the organizer's address.
        assertEquals("ann@example.com", ((InternetAddress) reply.getAllRecipients()[0]).getAddress());
        assertTrue(GreenMailUtil.getWholeMessage(reply).contains("PARTSTAT=ACCEPTED"));

        // Without its END lines the calendar cannot be parsed; the not-found layout must show
        // while the screen stays open.
        MailCalendarEventViewActivity corrupt = openInvitation("BEGIN:VCALENDAR\nBEGIN:VEVENT\n");
        assertNotNull(await(() -> corrupt.notFoundLayout.getVisibility() == View.VISIBLE));
        assertTrue(!corrupt.isFinishing());
    }

    @Test
    public void imageAttachmentOpensInTheViewerRotatesAndSaves() throws Exception {
        // A 40 by 20 bitmap, encoded as PNG and stored as an attachment together with its file.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        EmailContent.Attachment photo = storedAttachment("photo.png", "image/png", png.toByteArray());
        Activity host = BackgroundWork.open(Activity.class, null);
        MailImageViewActivity.start(host, "Cancel", photo.getId(), photo.messageKey);
        MailImageViewActivity viewer = BackgroundWork.open(MailImageViewActivity.class, shadowOf(host).getNextStartedActivity());
        // idle runs the main-looper work that is due before the drawable is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(viewer.imageView.getDrawable());

        viewer.findViewById(R.id.btn_image_rotate).performClick();
        // A single rotate click gives 90 degrees.
        assertEquals(90, viewer.rotation);
        viewer.findViewById(R.id.btn_title_right).performClick();
        choose(8);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "photo.png");
        assertNotNull(await(saved::exists));
        // The saved file must have the same byte count as the stored PNG.
        assertEquals(png.size(), saved.length());
    }
}
