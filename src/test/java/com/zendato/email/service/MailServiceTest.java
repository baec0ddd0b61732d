package com.zendato.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.InoMail;
import com.zendato.email.activity.MailMessageActivity;
import com.zendato.email.activity.MailNotificationActivity;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.mail.MessageOperator;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.mailing.NotificationController;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailProvider;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.MessageRecord;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.task.BackgroundWork;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import jakarta.mail.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The background service against GreenMail on loopback: the poll alarm, the new-mail
 * notification and where it leads, and the send-failure notification under quiet hours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailServiceTest {

    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetup.createCopy(ServerSetupTest.SMTP_IMAP,
            setup -> setup.dynamicPort()));

    private Application context;
    private NotificationManager notifications;
    private int startId = 0;

    @After
    public void drainBackgroundTasks() throws Exception {
        BackgroundWork.drain();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        InoMail.context = context;
        Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
        greenMail.setUser("joe@example.com", "joe", "secret");
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Account account(int smtpPort) {
        Account account = new Account();
        account.setDisplayName("Joe");
        account.setEmailAddress("joe@example.com");
        account.setStoreUri("imap://joe:" + EmailUtility.encrypt("secret") + "@127.0.0.1:" + greenMail.getImap().getPort());
        account.setSenderUri("smtp://joe:" + EmailUtility.encrypt("secret") + "@127.0.0.1:" + smtpPort);
        account.flags = 1;
        account.syncInterval = 15;
        account.save(context);
        return Account.restore(account.getId());
    }

    private MailboxRecord mailbox(long accountId, String serverId, int type, int syncInterval) {
        MailboxRecord mailbox = new MailboxRecord();
        mailbox.accountKey = accountId;
        mailbox.serverId = serverId;
        mailbox.displayName = serverId.substring(serverId.lastIndexOf('.') + 1);
        mailbox.type = type;
        mailbox.syncInterval = syncInterval;
        mailbox.save(context);
        return mailbox;
    }

    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the next start request sent to MailService, as Android would deliver it. */
    private void runNextStart(String action) throws Exception {
        Intent intent = await(() -> {
            Intent next = shadowOf(context).getNextStartedService();
            return next == null || action.equals(next.getAction()) ? next : null;
        });
        assertNotNull(action, intent);
        Robolectric.buildService(MailService.class, intent).create().startCommand(0, ++startId);
    }

    @Test
    public void alarmPollSyncsNewMailAndItsNotificationOpensTheMessage() throws Exception {
        Account account = account(greenMail.getSmtp().getPort());
        mailbox(account.getId(), "INBOX", 0, 15);
        GreenMailUtil.sendTextEmail("joe@example.com", "ann@example.com", "Lunch", "At noon",
                greenMail.getSmtp().getServerSetup());

        // what a new account does (CreateAccountTask)
        InoMail.updateServices(context);
        runNextStart(MailService.ACTION_SYNCMAIL_RESCHEDULE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = await(alarms::peekNextScheduledAlarm);
        assertNotNull(alarm);
        alarms.fireAlarm(alarm);
        runNextStart(MailService.ACTION_SYNCMAIL_WAKEUP);
        runNextStart(MailService.ACTION_SYNCMAIL_NOTIFY);

        Notification notification = await(() -> shadowOf(notifications).getNotification(NotificationController.ID_MESSAGE));
        assertNotNull(notification);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MailNotificationActivity trampoline = Robolectric.buildActivity(MailNotificationActivity.class, open).create().get();
        Intent started = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(MailMessageActivity.class.getName(), started.getComponent().getClassName());
        MessageRecord message = MessageRecord.restore(started.getLongExtra("com.zendato.email.MESSAGE_ID", -1));
        assertEquals("Lunch", message.subject);
    }

    @Test
    public void pushByIdleBringsNewMailWithoutAPoll() throws Exception {
        Account account = account(greenMail.getSmtp().getPort());
        // a nested folder: its server id "Work.Projects" differs from its display name
        GreenMailUser user = greenMail.getManagers().getUserManager().getUserByEmail("joe@example.com");
        MailFolder remote = greenMail.getManagers().getImapHostManager().createMailbox(user, "Work.Projects");
        // syncInterval -2: the mailbox is pushed
        MailboxRecord projects = mailbox(account.getId(), "Work.Projects", 6, -2);

        MailServicePush.start(context);
        Intent intent = await(() -> shadowOf(context).getNextStartedService());
        Robolectric.buildService(MailServicePush.class, intent).create().startCommand(0, 1);
        MailingController controller = ControllerFactory.getController(context);
        assertNotNull(await(() -> controller.isBusy() ? Boolean.TRUE : null));
        // lets the pusher's folder reach IDLE
        Thread.sleep(3000);

        remote.appendMessage(GreenMailUtil.createTextEmail("joe@example.com", "ann@example.com", "Pushed", "Now",
                greenMail.getSmtp().getServerSetup()), new Flags(), new Date());
        assertNotNull(await(() -> AccountCache.getInstance().countMessages(projects.getId()) == 1 ? Boolean.TRUE : null));
        controller.cancelAll();
    }

    @Test
    public void privateModeNotifiesNewMailDeletedBeforeItLoads() throws Exception {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        SharedPreferences.Editor editor = prefs.edit();
        prefs.setPrivateMode(editor, true);
        PreferenceStore.commit(editor);
        Account account = account(greenMail.getSmtp().getPort());
        MailboxRecord inbox = mailbox(account.getId(), "INBOX", 0, 15);

        // the id of a message that is gone by the time the notification is built
        MailService.startNotify(context, account.getId(), inbox.getId(), 0, new long[] {9999L});
        runNextStart(MailService.ACTION_SYNCMAIL_NOTIFY);
        assertNotNull(await(() -> shadowOf(notifications).getNotification(NotificationController.ID_MESSAGE)));
    }

    @Test
    public void failedSendIsNotifiedAndQuietHoursSilenceIt() throws Exception {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        SharedPreferences.Editor editor = prefs.edit();
        prefs.setVibrateEnabled(editor, true);
        prefs.setSilentTimeEnabled(editor, true);
        // start equal to end: the whole day is quiet
        prefs.putQuietHours(editor, PreferenceStore.formatQuietHours(Calendar.AM, 0, 0, Calendar.AM, 0, 0));
        PreferenceStore.commit(editor);

        // nothing listens on the account's SMTP port
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        Account account = account(closed.getLocalPort());
        MailboxRecord outbox = mailbox(account.getId(), "Outbox", 2, 0);
        MailboxRecord sent = mailbox(account.getId(), "Sent", 1, 0);
        MessageRecord message = new MessageRecord();
        message.accountKey = account.getId();
        message.mailboxKey = outbox.getId();
        message.from = "joe@example.com";
        message.to = "ann@example.com";
        message.subject = "Unsent";
        message.save(context);
        new MessageOperator(context).sendPendingMessagesSyncPublic(account, sent.getId());

        runNextStart(MailService.ACTION_SYNCMAIL_SENDFAIL);
        Notification quiet = await(() -> shadowOf(notifications).getNotification(NotificationController.ID_SEND));
        assertNotNull(quiet);
        assertNull(quiet.sound);
        assertEquals(0, quiet.defaults & Notification.DEFAULT_VIBRATE);
        assertEquals(MailNotificationActivity.class.getName(),
                shadowOf(quiet.contentIntent).getSavedIntent().getComponent().getClassName());

        editor = prefs.edit();
        prefs.setSilentTimeEnabled(editor, false);
        PreferenceStore.commit(editor);
        MailService.startSendFail(context);
        runNextStart(MailService.ACTION_SYNCMAIL_SENDFAIL);
        Notification loud = await(() -> {
            Notification n = shadowOf(notifications).getNotification(NotificationController.ID_SEND);
            return n != quiet ? n : null;
        });
        assertEquals(Uri.parse(prefs.getRingtone()), loud.sound);
        assertTrue((loud.defaults & Notification.DEFAULT_VIBRATE) != 0);
    }
}
