/*
 * Drives the two inbox list screens against a GreenMail IMAP server on a dynamic loopback port.
 * setUp delivers three messages with distinct sent dates and stores an account and an inbox record
 * that point at that server. sync asks the shared controller to update the inbox and polls the
 * provider until the rows are stored and syncing has ended. openList and openPane then capture the
 * intent a static starter sends and build the real screen from it. The await helpers poll probes
 * while idling the main looper, and teardown destroys the screens before draining background work.
 */
package com.zendato.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.provider.AccountObservable;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailProvider;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.task.BackgroundWork;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message lists against GreenMail on loopback: MailMessageList as MailGateMain opens it (date
 * order, marking read, local and server search, threads) and the inbox pane of
 * MailMessageActivity as the new-mail notification opens it (counts, refresh, star, delete,
 * threads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageListScreenTest {

    /**
     * A fresh IMAP server for each test; because its port is dynamic, the account's store URI
     * reads the port back from getImap().
     */
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.IMAP.dynamicPort());

    /**
     * The server-side user whose inbox receives deliveries and whose stored flags the tests
     * inspect.
     */
    private GreenMailUser joe;
    /**
     * Provider id of the account record created in setUp, passed to sync and to both screen
     * starters.
     */
    private long accountId;
    /**
     * Provider id of the inbox record, assigned when setUp saves it.
     */
    private long inboxId;
    /**
     * The list screen openList started; rows() reads its adapter, so rows() needs openList first.
     */
    private MailMessageList screen;
    /**
     * Kept so teardown can close the list screen; it stays null in tests that never call openList.
     */
    private ActivityController<?> screenController;
    /**
     * Kept so teardown can close the pane's host; it stays null in tests that never call openPane.
     */
    private ActivityController<?> paneController;

    /** Closes the screens, so that their listeners leave the shared controller, then lets their tasks end. */
    @After
    public void drainBackgroundTasks() throws Exception {
        // A test that opened only one screen leaves the other controller null, hence the check.
        for (ActivityController<?> controller : new ActivityController<?>[] {screenController, paneController}) {
            if (controller != null) {
                // Runs the lifecycle in order, so each screen is destroyed before the drain.
                controller.pause().stop().destroy();
            }
        }
        // Runs once the screens are gone, so it waits only for work that was already queued.
        BackgroundWork.drain();
    }

    @Before
    public void setUp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The static context is set first, before the provider and the records below are created.
        InoMail.context = context;
        Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
        // The same password is put, encrypted, into the store URI below.
        joe = greenMail.setUser("joe@example.com", "joe", "secret");
        // Sent dates are epoch milliseconds (1.0e12 oldest, 1.2e12 middle, 1.3e12 newest) and are
        // delivered out of order, so a date-ordered list must re-sort them to newest, middle,
        // oldest.
        deliver("ann@example.com", "team@example.com", "oldest", 1000000000000L);
        deliver("bob@example.com", "joe@example.com", "newest", 1300000000000L);
        deliver("ann@example.com", "joe@example.com", "middle", 1200000000000L);

        Account account = new Account();
        account.setDisplayName("Joe");
        account.setEmailAddress("joe@example.com");
        // The password goes through EmailUtility.encrypt, and the host is the loopback address
        // with the server's dynamic port.
        account.setStoreUri("imap://joe:" + EmailUtility.encrypt("secret") + "@127.0.0.1:" + greenMail.getImap().getPort());
        account.save(context);
        MailboxRecord inbox = new MailboxRecord();
        inbox.accountKey = account.getId();
        inbox.serverId = "INBOX";
        inbox.displayName = "INBOX";
        inbox.type = 0;
        inbox.save(context);

        // The ids are read only after save, which assigns them.
        accountId = account.getId();
        inboxId = inbox.mId;
    }

    /** Syncs the inbox, then opens it as MailGateMain does for one account. */
    private void openList(int stored, int shown) throws Exception {
        // Syncing first means the screen opens over rows already stored.
        sync(stored);
        Activity caller = Robolectric.setupActivity(Activity.class);
        MailMessageList.startMessageList(caller, "Joe", accountId, inboxId, 0);
        // startMessageList only starts an intent on the caller; that intent is taken from the
        // caller's shadow and used to build the real screen.
        screenController = Robolectric.buildActivity(MailMessageList.class, shadowOf(caller).getNextStartedActivity())
                .setup();
        screen = (MailMessageList) screenController.get();
        // stored and shown differ once threads are on: four stored messages can show as three rows
        // when a reply folds into its thread.
        assertNotNull(await(() -> rows().size() == shown ? true : null));
    }

    private void sync(int stored) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ControllerFactory.getController(context).updateMailbox(Account.restore(accountId),
                MailboxRecord.restore(inboxId), 0L);
        // Matches only an exact count, so a stored row that should not be there makes the wait
        // time out instead of passing.
        assertNotNull(await(() -> {
            Cursor synced = AccountObservable.getInstance().queryMailboxMessages(false, accountId, inboxId);
            try {
                // The sync has also ended, so its body stage no longer writes the stored rows.
                return synced.getCount() == stored && !ControllerFactory.getController(context).isSyncing() ? true : null;
            } finally {
                // Closed on every poll, whether or not the probe matched.
                synced.close();
            }
        }));
    }

    /** Opens the inbox pane of MailMessageActivity as the new-mail notification does. */
    private MailMessageListFragment openPane() throws Exception {
        // A bare Activity, used only to capture the intent the static starter sends.
        Activity caller = Robolectric.setupActivity(Activity.class);
        MailMessageActivity.startFromNotification(caller, false, "Joe", accountId, inboxId);
        paneController = Robolectric.buildActivity(MailMessageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        MailMessageActivity host = (MailMessageActivity) paneController.get();
        // Uses awaitRunning because the pane shows up only after delayed posts, which need the
        // looper clock to move.
        MailMessageListFragment pane = awaitRunning(() -> visible(host, MailMessageListFragment.class));
        assertNotNull(pane);
        return pane;
    }

    /**
     * Returns the first visible fragment of the given type in the host's fragment manager, or null
     * so the await helpers keep polling.
     */
    private static <T extends Fragment> T visible(MailMessageActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Turns threads on in the settings stores the screens read. */
    private static void threadsOn() {
        Application context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is already in place before a screen opens.
        AppSettings.getInstance(context).edit().putBoolean("thread_group", true).commit();
        PreferenceStore.getInstance(context).edit().putBoolean("thread_group", true).commit();
    }

    private void deliver(String from, String to, String subject, long date) throws Exception {
        // The SMTP setup only feeds the message's session; delivery goes straight into the user's
        // mailbox below, and no SMTP server runs here.
        MimeMessage message = GreenMailUtil.createTextEmail(to, from, subject, "body of " + subject,
                ServerSetupTest.SMTP);
        // Overrides the sent date, which sets the list order.
        message.setSentDate(new Date(date));
        joe.deliver(message);
    }

    private List<String> rows() {
        // Column 5 of the adapter cursor is the one the assertions compare with subjects.
        return subjects(((CursorAdapter) screen.getListAdapter()).getCursor(), 5);
    }

    /**
     * Collects one string column from every cursor row; a null or empty cursor gives an empty
     * list, which is how "no results" shows up.
     */
    private static List<String> subjects(Cursor cursor, int column) {
        List<String> subjects = new ArrayList<String>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                subjects.add(cursor.getString(column));
            } while (cursor.moveToNext());
        }
        return subjects;
    }

    private static <T> T await(Callable<T> probe) throws Exception {
        // Duration.ZERO runs only the main-looper work already due, without moving its clock.
        return await(probe, Duration.ZERO);
    }

    /** Waits letting the main looper's clock run, for what the screens post with a delay. */
    private static <T> T awaitRunning(Callable<T> probe) throws Exception {
        // Each round moves the looper clock 100 ms, so 600 rounds cover up to 60 s of posted
        // delays.
        return await(probe, Duration.ofMillis(100));
    }

    /**
     * A probe signals "keep waiting" by returning null, so the probes map false to null. The loop
     * makes up to 600 rounds with 50 ms real sleeps, about 30 s, then returns null, which the
     * callers' assertNotNull turns into a failure.
     */
    private static <T> T await(Callable<T> probe, Duration step) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private StoredMessage serverMessage(String subject) throws Exception {
        // Searches the server's own inbox, so flag checks see what reached the server; it returns
        // null once the message is gone.
        for (StoredMessage stored : greenMail.getManagers().getImapHostManager().getInbox(joe).getMessages()) {
            if (subject.equals(stored.getMimeMessage().getSubject())) {
                return stored;
            }
        }
        return null;
    }

    @Test
    public void inboxListsTheServerMessagesNewestFirstAndMarkingReadReachesTheServer() throws Exception {
        openList(3, 3);
        assertEquals(List.of("newest", "middle", "oldest"), rows());

        // Edit mode, select "middle", mark: the selection is unread, so it becomes read.
        screen.findViewById(R.id.btn_title_edit).performClick();
        // Adapter index 1 is "middle"; its list position is 2 because the header row takes
        // position 0.
        CursorAdapter adapter = (CursorAdapter) screen.getListAdapter();
        View row = adapter.getView(1, null, screen.getListView());
        screen.getListView().performItemClick(row, 2, adapter.getItemId(1));
        screen.findViewById(R.id.btn_edit_mark).performClick();

        assertNotNull(await(() -> serverMessage("middle").getFlags().contains(Flags.Flag.SEEN) ? true : null));
        // "oldest" was not selected, so its flag must stay unset.
        assertTrue(!serverMessage("oldest").getFlags().contains(Flags.Flag.SEEN));
    }

    @Test
    public void localSearchFindsBySenderRecipientAndSubject() throws Exception {
        openList(3, 3);
        // The header row opens the search bar, which starts on the sender field.
        screen.getListView().performItemClick(screen.mListHeadView, 0, 0);
        EditText search = (EditText) screen.findViewById(R.id.edit_text_search);
        search.setText("bob@");
        // Each setText filters at once; rows() is read with no wait.
        assertEquals(List.of("newest"), rows());

        // This text matches only the recipient of "oldest", and only once the recipient field is
        // chosen.
        search.setText("team@");
        screen.findViewById(R.id.btn_search_receiver).performClick();
        assertEquals(List.of("oldest"), rows());

        search.setText("midd");
        screen.findViewById(R.id.btn_search_title).performClick();
        assertEquals(List.of("middle"), rows());

        // The field stays on subject, and no subject matches, so the list is empty.
        search.setText("nobody");
        assertEquals(List.of(), rows());
    }

    @Test
    public void remoteSearchFromTheFooterFindsAMessageOnlyOnTheServer() throws Exception {
        openList(3, 3);
        // Delivered after the sync, so "archived plan" exists only on the server and the local
        // search finds nothing.
        deliver("dee@example.com", "joe@example.com", "archived plan", 900000000000L);
        screen.getListView().performItemClick(screen.mListHeadView, 0, 0);
        screen.findViewById(R.id.btn_search_title).performClick();
        ((EditText) screen.findViewById(R.id.edit_text_search)).setText("plan");
        assertEquals(List.of(), rows());

        // With no rows shown, the footer sits at position 1, right after the header.
        screen.getListView().performItemClick(screen.mListFootView, 1, 0);
        assertNotNull(await(() -> rows().equals(List.of("archived plan")) ? true : null));
    }

    @Test
    public void aShortenedServerSearchSearchesTheShorterText() throws Exception {
        openList(3, 3);
        deliver("dee@example.com", "joe@example.com", "archived plan", 900000000000L);
        screen.getListView().performItemClick(screen.mListHeadView, 0, 0);
        screen.findViewById(R.id.btn_search_title).performClick();
        EditText search = (EditText) screen.findViewById(R.id.edit_text_search);
        // "plans" is not contained in "archived plan", so the first server search finds nothing.
        search.setText("plans");
        screen.getListView().performItemClick(screen.mListFootView, 1, 0);
        View progress = screen.mListFootView.findViewById(R.id.progress_footer_updating);
        // Waits for the footer's progress view to hide, so the first search has ended before the
        // second one starts.
        assertNotNull(await(() -> progress.getVisibility() != View.VISIBLE ? true : null));

        search.setText("plan");
        screen.getListView().performItemClick(screen.mListFootView, 1, 0);
        // The second search, with the shorter text, must still reach the server and find the
        // message.
        assertNotNull(await(() -> rows().equals(List.of("archived plan")) ? true : null));
    }

    @Test
    public void loadMoreFromTheFooterFetchesAnOlderServerMessageIntoTheList() throws Exception {
        openList(3, 3);
        // Its sent date, 9e11, is older than every stored message, so it lands after "oldest".
        deliver("dee@example.com", "joe@example.com", "archived", 900000000000L);
        // Position 4 is the footer: one header plus three rows come before it.
        screen.getListView().performItemClick(screen.mListFootView, 4, 0);
        assertNotNull(awaitRunning(() -> rows().size() == 4 ? true : null));
        assertEquals(List.of("newest", "middle", "oldest", "archived"), rows());
    }

    @Test
    public void aReplyJoinsItsMessagesThreadWhichOpensWithBoth() throws Exception {
        // The reply is dated 1.25e12, between "middle" and "newest", and is delivered before the
        // sync, so four messages are stored.
        deliver("bob@example.com", "joe@example.com", "Re: middle", 1250000000000L);
        threadsOn();
        openList(4, 3);
        // The thread row shows the reply's subject and sits between "newest" and "oldest".
        assertEquals(List.of("newest", "Re: middle", "oldest"), rows());

        CursorAdapter adapter = (CursorAdapter) screen.getListAdapter();
        // Index 1 is the thread row; its position is 2 because of the header.
        screen.getListView().performItemClick(adapter.getView(1, null, screen.getListView()), 2, adapter.getItemId(1));
        MailMessageThreadList thread = Robolectric.buildActivity(MailMessageThreadList.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Polls until the thread screen has an adapter whose cursor holds both messages.
        assertNotNull(await(() -> thread.getListAdapter() == null ? null
                : subjects(((CursorAdapter) thread.getListAdapter()).getCursor(), 5).size() == 2 ? true : null));
        assertEquals(List.of("Re: middle", "middle"),
                subjects(((CursorAdapter) thread.getListAdapter()).getCursor(), 5));
    }

    @Test
    public void aThreadRowOfThePaneOpensTheThreadListWithItsMessages() throws Exception {
        deliver("bob@example.com", "joe@example.com", "Re: middle", 1250000000000L);
        threadsOn();
        sync(4);
        MailMessageListFragment pane = openPane();
        // The pane reads subjects from column 7. It shows three rows because the reply folds into
        // the thread of "middle".
        assertNotNull(awaitRunning(() -> subjects(pane.messageAdapter.getCursor(), 7).size() == 3 ? true : null));

        ListAdapter adapter = pane.listView.getAdapter();
        // The ListView's adapter counts the header, so index 2 is the second message row, the "Re:
        // middle" thread.
        pane.listView.performItemClick(adapter.getView(2, null, pane.listView), 2, adapter.getItemId(2));
        MailMessageActivity host = (MailMessageActivity) pane.getActivity();
        MailMessageThreadListFragment thread = awaitRunning(() -> visible(host, MailMessageThreadListFragment.class));
        assertNotNull(thread);
        assertNotNull(awaitRunning(() -> subjects(thread.adapter.getCursor(), 7).size() == 2 ? true : null));
        // Index 1 of the thread adapter holds the older message.
        MessageListItem row = (MessageListItem) thread.adapter.getView(1, null, thread.listView);
        assertEquals("middle", row.subjectView.getText().toString());
    }

    @Test
    public void notifiedInboxPaneCountsTheUnreadRefreshesFromTheServerAndStars() throws Exception {
        // Trash exists both on the server and as a local record of type 4, so the delete below has
        // somewhere to go.
        greenMail.getManagers().getImapHostManager().createMailbox(joe, "Trash");
        MailboxRecord trash = new MailboxRecord();
        trash.accountKey = accountId;
        trash.serverId = "Trash";
        trash.displayName = "Trash";
        trash.type = 4;
        trash.save(RuntimeEnvironment.getApplication());
        sync(3);
        // Delivered after the sync, so only the server has "latest" when the pane opens.
        deliver("cy@example.com", "joe@example.com", "latest", 1400000000000L);
        MailMessageListFragment pane = openPane();

        // The stored messages are listed and counted; opening the list also checks the server.
        assertNotNull(awaitRunning(() -> "Inbox (3)".equals(pane.titleBar.getText().toString()) ? true : null));
        // Four rows appear once the server check brings in "latest", which has the newest sent
        // date.
        assertNotNull(awaitRunning(() -> subjects(pane.messageAdapter.getCursor(), 7).size() == 4 ? true : null));
        assertEquals(List.of("latest", "newest", "middle", "oldest"), subjects(pane.messageAdapter.getCursor(), 7));

        // The star action of the first row's swipe bar flags its message on the server.
        ListAdapter adapter = pane.listView.getAdapter();
        // Index 0 is the header, so index 1 is the first row, "latest".
        View row = adapter.getView(1, null, pane.listView);
        row.findViewById(R.drawable.btn_star_big_buttonless_on).performClick();
        assertNotNull(awaitRunning(() -> serverMessage("latest").getFlags().contains(Flags.Flag.FLAGGED) ? true : null));

        // Its delete action takes the last row's message off the server's inbox.
        adapter.getView(4, null, pane.listView).findViewById(R.drawable.btn_mail_delete_selector).performClick();
        // The delete may ask for confirmation; when a dialog is showing, its first button
        // confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm != null && confirm.isShowing()) {
            confirm.findViewById(R.id.dialog_button1).performClick();
        }
        assertNotNull(awaitRunning(() -> {
            StoredMessage oldest = serverMessage("oldest");
            // Either the message has been removed or it is still listed with DELETED set; both
            // count as gone from the inbox.
            return oldest == null || oldest.getFlags().contains(Flags.Flag.DELETED) ? true : null;
        }));
    }
}
