/*
 * Checks where MailGateMain sends the user as accounts, mailboxes and the start setting change, in
 * one test that builds up state step by step. For each check, route builds and sets up a fresh
 * gate and returns the intent it started. The helper account saves an account with an optional
 * INBOX, and startInMessageList writes the start setting. Order matters, because each route sees
 * every account, mailbox and setting saved before it.
 */
package com.zendato.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zendato.email.InoMail;
import com.zendato.email.activity.account.MailAccountSetupWizardMain;
import com.zendato.email.common.AppSettings;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailProvider;
import com.zendato.email.provider.MailboxRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The gate's routes by the number of accounts, the start setting and a new-mail launch.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutesTest {

    private static Intent route(Intent launch) {
        // A null launch builds the gate with Robolectric's default intent.
        ActivityController<MailGateMain> gate = launch == null ? Robolectric.buildActivity(MailGateMain.class)
                : Robolectric.buildActivity(MailGateMain.class, launch);
        // setup drives the gate through create, start and resume; if the gate starts nothing this
        // returns null, and the callers then fail on getComponent.
        return shadowOf(gate.setup().get()).getNextStartedActivity();
    }

    private static void startInMessageList(Application context, boolean enabled) {
        // commit writes synchronously, so the very next route reads the new value.
        SharedPreferences.Editor editor = AppSettings.getInstance(context).getEditor();
        AppSettings.getInstance(context).setStartMessageList(editor, enabled);
        editor.commit();
    }

    private static long account(Application context, String name, boolean withInbox) {
        Account account = new Account();
        account.setDisplayName(name);
        account.setEmailAddress(name + "@localhost");
        // The store URI points at loopback, but no server runs in this test, so each route depends
        // only on stored data.
        account.setStoreUri("imap://" + name + ":x@127.0.0.1:3143");
        account.save(context);
        if (withInbox) {
            MailboxRecord inbox = new MailboxRecord();
            inbox.accountKey = account.getId();
            inbox.serverId = "INBOX";
            inbox.displayName = "INBOX";
            // Type 0 is the same value the other tests pass to getMailboxId when they look up the
            // inbox.
            inbox.type = 0;
            inbox.save(context);
        }
        return account.getId();
    }

    private static void assertRoute(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void gateRoutesByAccountsSettingAndNewMailLaunch() {
        Application context = RuntimeEnvironment.getApplication();
        InoMail.context = context;
        Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");

        // With an empty provider the gate goes to the setup wizard.
        assertRoute(MailAccountSetupWizardMain.class, route(null));

        // With one account and no mailbox, the folder list gets that account's id and load status
        // 5.
        long joe = account(context, "joe", false);
        Intent folders = route(null);
        assertRoute(MailFolderList.class, folders);
        assertEquals(joe, folders.getLongExtra("com.zendato.email.ACCOUNT_ID", -1));
        assertEquals(5, folders.getIntExtra("com.zendato.email.LOADSTATUS", -1));

        startInMessageList(context, true);
        // With the message-list start on but no mailbox yet, the load status is still 5; once an
        // INBOX exists, the gate opens the message list on that mailbox.
        assertEquals(5, route(null).getIntExtra("com.zendato.email.LOADSTATUS", -1));
        MailboxRecord inbox = new MailboxRecord();
        inbox.accountKey = joe;
        inbox.serverId = "INBOX";
        inbox.displayName = "INBOX";
        inbox.type = 0;
        inbox.save(context);
        Intent list = route(null);
        assertRoute(MailMessageList.class, list);
        assertEquals(inbox.mId, list.getLongExtra("com.zendato.email.MAILBOX_ID", -1));

        // The pending intent from createPendingIntent is unwrapped through its shadow and launched
        // as it is; the gate must open message 7, pass the account's display name and finish
        // itself.
        Intent newMail = shadowOf(MailGateMain.createPendingIntent(context, joe, inbox.mId, 7L)).getSavedIntent();
        ActivityController<MailGateMain> gate = Robolectric.buildActivity(MailGateMain.class, newMail).setup();
        Intent message = shadowOf(gate.get()).getNextStartedActivity();
        assertRoute(MailMessageView.class, message);
        assertEquals(7L, message.getLongExtra("com.zendato.email.MESSAGE_ID", -1));
        assertEquals("joe", message.getStringExtra("com.zendato.email.DISPLAY_NAME"));
        assertTrue(gate.get().isFinishing());

        // With a second account and the setting on, the message list opens on mailbox id -2; with
        // the setting off, the gate opens MailMessageActivity.
        account(context, "ann", true);
        Intent combined = route(null);
        assertRoute(MailMessageList.class, combined);
        assertEquals(-2L, combined.getLongExtra("com.zendato.email.MAILBOX_ID", -1));
        startInMessageList(context, false);
        assertRoute(MailMessageActivity.class, route(null));
    }
}
