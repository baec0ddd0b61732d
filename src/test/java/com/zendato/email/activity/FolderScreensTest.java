/*
 * Drives the folder screens against GreenMail on its fixed test ports. Accounts and their local
 * INBOX records are created through the provider, and screens are opened from a plain caller
 * activity. The checks read both the visible list rows and GreenMail's IMAP folders. Rows are
 * found by display name or id because the lists reload asynchronously, and await polls while
 * advancing the main looper. Edit actions go through the pane's rightButton, the host's edit
 * buttons and the confirmation dialog, in that order.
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.FolderItem;
import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.activity.account.MailAccountSetupOptionAccount;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.EmailProvider;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.drag.DragSortListView;
import com.zendato.email.task.BackgroundWork;

import java.time.Duration;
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
 * The folder screens against GreenMail on loopback: the activity folder list, and the folder pane
 * and account list that MailMessageActivity hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderScreensTest {
    /**
     * SMTP_IMAP uses GreenMail's fixed test ports, 3025 for SMTP and 3143 for IMAP, which
     * account() writes into the URIs.
     */
    @Rule
    public final GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP_IMAP);

    private Application context;
    private Activity caller;
    private GreenMailUser joe;
    private Account account;

    @After
    public void drainBackgroundTasks() throws Exception {
        BackgroundWork.drain();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        InoMail.context = context;
        Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
        // The GreenMailUser is kept to look up joe's folders on the server.
        joe = greenMail.setUser("joe@example.com", "joe", "secret");
        account = account("Joe", "joe");
        // A plain activity that only starts the screens under test; its recorded intents are read
        // back through shadowOf.
        caller = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Each account also gets a local INBOX record of type 0, which the first test syncs by its
     * linked server name.
     */
    private Account account(String name, String user) {
        Account created = new Account();
        created.setDisplayName(name);
        created.setEmailAddress(user + "@example.com");
        created.setStoreUri("imap://" + user + ":" + EmailUtility.encrypt("secret") + "@127.0.0.1:3143");
        created.setSenderUri("smtp://" + user + ":" + EmailUtility.encrypt("secret") + "@127.0.0.1:3025");
        created.save(context);
        MailboxRecord inbox = new MailboxRecord();
        inbox.accountKey = created.getId();
        inbox.serverId = "INBOX";
        inbox.displayName = "INBOX";
        inbox.type = 0;
        inbox.save(context);
        return Account.restore(created.getId());
    }

    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 600; i++) {
            // Polls like the compose tests do, but advances the looper by 100 ms a round; it gives
            // up with null after 600 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static FolderItem row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        // Copes with a list whose adapter is not set yet by returning null, so await keeps
        // polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FolderItem && name.equals(((FolderItem) item).displayName)) {
                return (FolderItem) item;
            }
        }
        return null;
    }

    /** Taps the folder's row; the row is found by the folder's id, as the list may have been reloaded since. */
    private static void click(ListView list, FolderItem item) {
        // Every row carrying the id is tapped. Matching by id rather than position still works
        // after a reload has moved the row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof FolderItem && ((FolderItem) row).id == item.id) {
                tap(list, i);
            }
        }
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if no dialog was shown, then accepts the latest one.
        assertNotNull(dialog);
        dialog.findViewById(R.id.dialog_button1).performClick();
    }

    private MailFolder serverFolder(String name) {
        // Null when joe has no folder of that name, which the delete test waits for.
        return greenMail.getManagers().getImapHostManager().getFolder(joe, name);
    }

    private <T extends Fragment> T fragment(MailMessageActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Only a visible fragment counts, so a fragment that is attached but not shown is
            // skipped.
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private MailFolderListFragment folderPane() throws Exception {
        // startHome records its intent on the caller. The host is built from that intent and the
        // folder pane is awaited, because it appears only after loading.
        MailMessageActivity.startHome(caller, false, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        MailMessageActivity host = BackgroundWork.open(MailMessageActivity.class, started);
        MailFolderListFragment pane = await(() -> fragment(host, MailFolderListFragment.class));
        assertNotNull(pane);
        return pane;
    }

    @Test
    public void folderListShowsTheServersFoldersWithUnreadCountsAndOpensOne() throws Exception {
        greenMail.getManagers().getImapHostManager().createMailbox(joe, "Work");
        GreenMailUtil.sendTextEmail("joe@example.com", "ann@example.com", "Lunch", "At noon", ServerSetupTest.SMTP);
        // Syncs the INBOX record that account() created, found by its linked server name.
        ControllerFactory.getController(context).updateMailbox(account,
                MailboxRecord.restore(MailboxRecord.findLinkedMailboxId(account.getId(), "INBOX")), 0);
        // The probe turns true once the account has one unread message, so the folder list has a
        // count to show.
        assertNotNull(await(() -> {
            android.database.Cursor unread = AccountCache.getInstance().queryUnreadForAccount(account.getId());
            try {
                return unread.getCount() == 1;
            } finally {
                unread.close();
            }
        }));

        // Opened with 0 as the last argument; the next test passes 5 and gets a progress dialog.
        MailFolderList.startFolderList(caller, null, account.getId(), 0);
        MailFolderList screen = BackgroundWork.open(MailFolderList.class, shadowOf(caller).getNextStartedActivity());

        FolderItem work = await(() -> row(screen.getListView(), "Work"));
        assertNotNull(work);
        // Waits for the INBOX row to show the one unread mail.
        assertNotNull(await(() -> row(screen.getListView(), "INBOX").unreadCount == 1));

        click(screen.getListView(), work);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MailMessageList.class.getName(), opened.getComponent().getClassName());
        // Tapping the folder opens the message list with that folder's id in the MAILBOX_ID extra.
        assertEquals(work.id, opened.getLongExtra("com.zendato.email.MAILBOX_ID", -1));
    }

    @Test
    public void aNewAccountsFolderListLoadsTheServersFoldersAndClosesItsProgress() throws Exception {
        greenMail.getManagers().getImapHostManager().createMailbox(joe, "Work");
        MailFolderList.startFolderList(caller, null, account.getId(), 5);
        MailFolderList screen = BackgroundWork.open(MailFolderList.class, shadowOf(caller).getNextStartedActivity());
        // With 5 as the last argument, the progress dialog is present as soon as the screen opens,
        // and it must close once the server's folders are listed.
        assertNotNull(screen.progressDialog);
        assertNotNull(await(() -> screen.progressDialog == null && row(screen.getListView(), "Work") != null));
    }

    @Test
    public void folderCreatedThenDeletedOnTheServerFromTheFolderPane() throws Exception {
        MailFolderListFragment pane = folderPane();
        MailMessageActivity host = (MailMessageActivity) pane.getActivity();

        // The created folder must appear first on the server and then as a row in the pane.
        create(pane, "Plans");
        assertNotNull(await(() -> serverFolder("Plans") != null));
        FolderItem plans = await(() -> row(pane.messageList, "Plans"));
        assertNotNull(plans);

        // After rightButton, tapping a row selects it and enables btnEditLeft, which deletes after
        // confirmation.
        pane.rightButton.performClick();
        click(pane.messageList, plans);
        assertTrue(host.btnEditLeft.isEnabled());
        host.btnEditLeft.performClick();
        confirm();
        assertNotNull(await(() -> serverFolder("Plans") == null));
        assertNotNull(await(() -> row(pane.messageList, "Plans") == null));
    }

    /**
     * rightButton, then btnEditRight opens a name dialog; the name is typed into it and confirmed.
     */
    private static void create(MailFolderListFragment pane, String name) {
        MailMessageActivity host = (MailMessageActivity) pane.getActivity();
        pane.rightButton.performClick();
        host.btnEditRight.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.edit_text_input)).setText(name);
        input.findViewById(R.id.dialog_button1).performClick();
    }

    @Test
    public void aNameTakenByAFolderOrASystemFolderIsRefused() throws Exception {
        greenMail.getManagers().getImapHostManager().createMailbox(joe, "Work");
        greenMail.getManagers().getImapHostManager().createMailbox(joe, "Trash");
        MailFolderListFragment pane = folderPane();
        // Waits for the pane to list the server's folders before trying the names.
        assertNotNull(await(() -> row(pane.messageList, "Trash")));

        create(pane, "Work");
        // A name that an existing folder already has gives the exists error; Trash below gives the
        // system-folder error.
        assertNotNull(await(() -> message(R.string.folder_list_folder_exists_error)));
        pane.rightButton.performClick();
        create(pane, "Trash");
        assertNotNull(await(() -> message(R.string.folder_list_folder_system_error)));
        // listMailboxes still returns three, so neither refused name was created on the server.
        assertEquals(3, greenMail.getManagers().getImapHostManager().listMailboxes(joe, "*").size());
    }

    /**
     * Returns FALSE rather than null when there is no dialog or it shows other text, so await
     * keeps polling.
     */
    private Boolean message(int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView shown = dialog == null ? null : (TextView) dialog.findViewById(R.id.text_dialog_message);
        return shown != null && context.getString(text).equals(shown.getText().toString());
    }

    @Test
    public void emptyingTheTrashEmptiesItOnTheServer() throws Exception {
        greenMail.getManagers().getImapHostManager().createMailbox(joe, "Trash");
        GreenMailUtil.sendTextEmail("joe@example.com", "ann@example.com", "Old", "Gone", ServerSetupTest.SMTP);
        MailFolder inbox = greenMail.getManagers().getImapHostManager().getInbox(joe);
        // Copies the mail into Trash and leaves the original in INBOX, so emptying Trash must not
        // touch INBOX.
        inbox.copyMessage(inbox.getMessageUids()[0], serverFolder("Trash"));

        MailFolderListFragment pane = folderPane();
        FolderItem trash = await(() -> row(pane.messageList, "Trash"));
        assertNotNull(trash);
        // The pane gives the server's Trash folder type 4.
        assertEquals(4, trash.type);

        pane.rightButton.performClick();
        // In edit mode, tapping the Trash row raises a confirmation; accepting it must empty Trash
        // on the server.
        click(pane.messageList, trash);
        confirm();
        assertNotNull(await(() -> serverFolder("Trash").getMessageCount() == 0));
        assertEquals(1, inbox.getMessageCount());
    }

    /**
     * Matches an AccountListRow by type, and also by account display name when one is given; -1
     * means no such row, which the tests use to assert that a row is hidden.
     */
    private static int position(ListView list, int type, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AccountListRow && ((AccountListRow) item).type == type && (name == null
                    || name.equals(((AccountFolderItem) item).account.displayName))) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(ListView list, int position) {
        // Builds the row's view from the adapter, so the click listener gets a real view and the
        // adapter's id.
        View view = list.getAdapter().getView(position, null, list);
        list.performItemClick(view, position, list.getAdapter().getItemId(position));
    }

    @Test
    public void accountListKeepsHiddenAndReorderedBoxesAndOpensAnAccountsFolders() throws Exception {
        greenMail.setUser("ann@example.com", "ann", "secret");
        account("Ann", "ann");
        MailMessageActivity.startHome(caller, false, null);
        Intent home = shadowOf(caller).getNextStartedActivity();
        MailMessageActivity host = BackgroundWork.open(MailMessageActivity.class, home);
        MailFolderAccountListFragment list = await(() -> fragment(host, MailFolderAccountListFragment.class));
        assertNotNull(list);
        // The type-3 row is listed before any editing.
        assertTrue(position(list.dragListView, 3, null) >= 0);

        // In the edit mode: hide the combined box of type 3, drag Ann's box above Joe's.
        list.rightButton.performClick();
        tap(list.dragListView, position(list.dragListView, 3, null));
        DragSortListView drag = list.dragListView;
        // The list is measured and laid out by hand at 320 by 2000 pixels, so its child views
        // exist and have positions for the drag. getChildAt is indexed by adapter position, which
        // holds while the list shows from its first row.
        drag.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        drag.layout(0, 0, 320, 2000);
        int ann = position(drag, 7, "Ann");
        int joe = position(drag, 7, "Joe");
        // A long click on Ann's row starts the drag, and ACTION_UP one pixel below the top of
        // Joe's row drops it there.
        drag.getOnItemLongClickListener().onItemLongClick(drag, drag.getChildAt(ann), ann, 0);
        drag.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, drag.getChildAt(joe).getTop() + 1, 0));
        // A second rightButton tap leaves edit mode, after which the hidden row is gone.
        list.rightButton.performClick();
        assertNotNull(await(() -> position(list.dragListView, 3, null) == -1));

        // A fresh host built from the same intent shows that both the hiding and the new order
        // were saved.
        MailMessageActivity again = BackgroundWork.open(MailMessageActivity.class, home);
        MailFolderAccountListFragment shown = await(() -> fragment(again, MailFolderAccountListFragment.class));
        assertEquals(-1, position(shown.dragListView, 3, null));
        assertTrue(position(shown.dragListView, 7, "Ann") < position(shown.dragListView, 7, "Joe"));

        // Tapping Ann's type-8 row opens her folder pane, titled with her name.
        tap(shown.dragListView, position(shown.dragListView, 8, "Ann"));
        MailFolderListFragment pane = await(() -> fragment(again, MailFolderListFragment.class));
        assertNotNull(pane);
        assertEquals("Ann", pane.titleText.getText().toString());
    }

    @Test
    public void menuKeyOpensTheSettingsOfANewAccount() throws Exception {
        MailFolderList.startFolderList(caller, null, account.getId(), 0);
        MailFolderList screen = BackgroundWork.open(MailFolderList.class, shadowOf(caller).getNextStartedActivity());
        screen.openOptionsMenu();
        Menu menu = shadowOf(screen).getOptionsMenu();
        // The folder list's options menu has three items, one of which is the account settings
        // entry.
        assertEquals(3, menu.size());
        assertEquals(screen.getString(R.string.account_settings_action), menu.findItem(R.id.eidt_account).getTitle());

        // Running that item starts the account settings screen, which is built from the recorded
        // intent and must show the account's name as its title.
        menu.performIdentifierAction(R.id.eidt_account, 0);
        MailAccountSetupOptionAccount settings = BackgroundWork.open(MailAccountSetupOptionAccount.class,
                shadowOf(screen).getNextStartedActivity());
        assertEquals("Joe", ((TextView) settings.findViewById(R.id.text_title_name)).getText().toString());
    }
}
