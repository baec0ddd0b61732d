package com.zendato.email.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendato.email.FolderItem;
import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.activity.MailScreenLockActivity;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.MailMessageActivity;
import com.zendato.email.activity.MailMessageCompose;
import com.zendato.email.activity.MailSettingPreferences;
import com.zendato.email.activity.MailSignatureHtmlEditor;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailProvider;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.task.BackgroundWork;
import com.zendato.email.util.ThemeHelper;
import com.zendato.email.view.LockPatternView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The settings through their screens: each page opens from its menu; a special folder chosen in
 * the account options is stored under its own type; a general setting, the theme and the
 * signatures are kept and used; the lock pattern set is the one the lock screen asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsScreensTest {

    private static final int SIZE = 300;

    @After
    public void closeScreens() throws Exception {
        BackgroundWork.drain();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long mailbox(long accountId, String name, int type) {
        MailboxRecord mailbox = new MailboxRecord();
        mailbox.accountKey = accountId;
        mailbox.serverId = name;
        mailbox.displayName = name;
        mailbox.type = type;
        mailbox.save(RuntimeEnvironment.getApplication());
        return mailbox.mId;
    }

    /** The list's row holding the folder or settings item of that id, waiting for the load. */
    private static int position(ListView list, long folderOrRowId) throws InterruptedException {
        for (int wait = 0; wait < 100; wait++) {
            idle();
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof FolderItem && ((FolderItem) item).id == folderOrRowId
                        || item instanceof SettingsItem && ((SettingsItem) item).id == folderOrRowId) {
                    return i;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no row " + folderOrRowId + " in " + list.getCount());
    }

    /** Draws the cells, numbered row * 3 + column, as one stroke. */
    private static void draw(LockPatternView view, int... cells) {
        view.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, SIZE, SIZE);
        for (int i = 0; i < cells.length; i++) {
            float x = SIZE / 6f + (cells[i] % 3) * SIZE / 3f;
            float y = SIZE / 6f + (cells[i] / 3) * SIZE / 3f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** A new IMAP account with its inbox, stored as the setup leaves it. */
    private static long account() {
        Application context = RuntimeEnvironment.getApplication();
        InoMail.context = context;
        Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
        Account account = new Account();
        account.setDisplayName("Joe");
        account.setEmailAddress("joe@example.com");
        account.setStoreUri("imap://joe:secret@127.0.0.1:3143");
        account.save(context);
        mailbox(account.getId(), "INBOX", 0);
        return account.getId();
    }

    /** The intent of the settings screen with one of its pages, as SettingsMenuListener starts it. */
    private static Intent intent(int option, Account account) {
        return new Intent(RuntimeEnvironment.getApplication(), MailSettingsOptionActivity.class)
                .putExtra("com.zendato.email.BACK_TITLE", "Back")
                .putExtra("com.zendato.email.EXTRA_LAUNCH_OPTION", option)
                .putExtra("com.zendato.email.EXTRA_ACCOUNT", account);
    }

    private static MailSettingsOptionActivity open(int option, Account account) {
        MailSettingsOptionActivity screen = BackgroundWork.open(MailSettingsOptionActivity.class, intent(option, account));
        idle();
        return screen;
    }

    @Test
    public void eachChosenFolderLandsInItsAccountSetting() throws Exception {
        long id = account();
        // Rows 3 to 6 of the account options: trash, sent, drafts, junk (mailbox types 4, 1, 3, 5).
        int[] rows = {3, 4, 5, 6};
        int[] types = {4, 1, 3, 5};
        long[] current = {mailbox(id, "Trash", 4), mailbox(id, "Sent", 1), mailbox(id, "Drafts", 3),
                mailbox(id, "Junk", 5)};
        long[] chosen = {mailbox(id, "Bin", 7), mailbox(id, "Out", 7), mailbox(id, "Notes", 7),
                mailbox(id, "Spam", 7)};

        MailSettingsOptionActivity activity = open(1, Account.restore(id));
        MailFragment options = activity.layoutController.getCurrentFragment();
        ListView optionList = options.getView().findViewById(R.id.option_list);

        for (int i = 0; i < rows.length; i++) {
            int row = position(optionList, rows[i]);
            optionList.performItemClick(null, row, row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            MailFragment picker = activity.layoutController.getCurrentFragment();
            ListView folders = picker.getView().findViewById(R.id.folder_list);
            int folder = position(folders, current[i]);
            assertTrue("row " + rows[i], ((FolderItem) folders.getItemAtPosition(folder)).selected);
            folder = position(folders, chosen[i]);
            folders.performItemClick(null, folder, folder);
            picker.getView().findViewById(R.id.btn_title_right).performClick();
            idle();

            assertEquals(options, activity.layoutController.getCurrentFragment());
            assertEquals("row " + rows[i], types[i], MailboxRecord.restore(chosen[i]).type);
            assertEquals("row " + rows[i], 7, MailboxRecord.restore(current[i]).type);
            SettingsTextItem item = (SettingsTextItem) optionList.getItemAtPosition(position(optionList, rows[i]));
            assertEquals(MailboxRecord.restore(chosen[i]).displayName, item.secondaryValue);
        }
    }

    @Test
    public void signatureEditedIsStoredAndInsertedByCompose() throws Exception {
        long id = account();
        ActivityController<MailSettingsOptionActivity> screen =
                Robolectric.buildActivity(MailSettingsOptionActivity.class, intent(1, Account.restore(id))).setup();
        idle();
        MailSettingsOptionActivity activity = screen.get();
        View options = activity.layoutController.getCurrentFragment().getView();
        position((ListView) options.findViewById(R.id.option_list), 3);
        options.findViewById(R.id.btn_signature_editor).performClick();
        idle();

        View editor = activity.layoutController.getCurrentFragment().getView();
        TextView text = editor.findViewById(R.id.edit_html_text_editor);
        text.append("Best regards, Joe");
        text.append(" Smith");
        editor.findViewById(R.id.btn_rich_text_backward).performClick();
        assertEquals("Best regards, Joe", text.getText().toString());
        editor.findViewById(R.id.btn_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.layoutController.isAtRoot());

        // Leaving the screen stores the options.
        activity.onBackPressed();
        screen.pause().stop().destroy();
        for (int wait = 0; wait < 100 && !String.valueOf(Account.restore(id).signature).contains("Joe"); wait++) {
            idle();
            Thread.sleep(50);
        }
        String stored = Account.restore(id).signature;
        assertTrue(stored, stored.contains("Best regards, Joe") && !stored.contains("Smith"));

        MailMessageCompose compose = BackgroundWork.open(MailMessageCompose.class, MailMessageCompose.createIntent(RuntimeEnvironment.getApplication(), id));
        idle();
        WebView shown = compose.findViewById(R.id.webview_signature);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.contains("Best regards, Joe"));
    }

    @Test
    public void signatureCodeEditorGoesBackAndForwardThroughItsEdits() throws Exception {
        MailSettingsOptionActivity activity = open(1, Account.restore(account()));
        View options = activity.layoutController.getCurrentFragment().getView();
        position((ListView) options.findViewById(R.id.option_list), 3);
        options.findViewById(R.id.btn_signature_editor).performClick();
        idle();

        View editor = activity.layoutController.getCurrentFragment().getView();
        editor.findViewById(R.id.btn_title_tab_right).performClick();
        TextView code = editor.findViewById(R.id.edit_html_code_editor);
        code.append("<b>Joe</b>");
        String before = code.getText().toString();
        code.append(" Smith");
        editor.findViewById(R.id.btn_code_text_backward).performClick();
        assertEquals(before, code.getText().toString());
        editor.findViewById(R.id.btn_code_text_forward).performClick();
        assertEquals(before + " Smith", code.getText().toString());
    }

    @Test
    public void preferencesZoomButtonRowShowsItsOwnSetting() {
        account();
        MailSettingPreferences preferences = BackgroundWork.open(MailSettingPreferences.class, null);
        // Row 24 is the zoom-button setting, off by default while fit-to-screen (row 21) is on.
        assertFalse(zoomButton(preferences).isChecked());
        zoomButton(preferences).performClick();
        assertTrue(zoomButton(BackgroundWork.open(MailSettingPreferences.class, null)).isChecked());
    }

    private static CheckBox zoomButton(MailSettingPreferences preferences) {
        ListView list = preferences.getListView();
        int row = 24 + list.getHeaderViewsCount();
        return list.getAdapter().getView(row, null, list).findViewById(R.id.cell_checkbox);
    }

    /** Clicks the signature row (item 29) of the preferences screen and returns the editor's intent. */
    private static Intent editSignature(MailSettingPreferences preferences) {
        ListView list = preferences.getListView();
        int row = 29 + list.getHeaderViewsCount();
        list.performItemClick(null, row, row);
        ShadowActivity.IntentForResult started = shadowOf(preferences).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        return started.intent;
    }

    @Test
    public void preferencesSignatureFromTheHtmlEditorIsKept() {
        account();
        MailSettingPreferences preferences = BackgroundWork.open(MailSettingPreferences.class, null);
        Intent edit = editSignature(preferences);
        MailSignatureHtmlEditor editor = BackgroundWork.open(MailSignatureHtmlEditor.class, edit);
        ((TextView) editor.findViewById(R.id.edit_html_editor)).append("Joe at home");
        editor.findViewById(R.id.btn_title_done).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(preferences).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        MailSettingPreferences reopened = BackgroundWork.open(MailSettingPreferences.class, null);
        assertTrue(editSignature(reopened).getStringExtra("com.zendato.email.MailHtmlEditor.signature.old")
                .contains("Joe at home"));
    }

    @Test
    public void generalSettingChangedIsKeptWhenTheScreenIsOpenedAgain() throws Exception {
        MailSettingsOptionActivity first = open(3, null);
        ListView list = first.layoutController.getCurrentFragment().getView().findViewById(R.id.option_list);
        int row = position(list, 0);
        ToggleButton toggle = list.getAdapter().getView(row, null, list).findViewById(R.id.item_checkbox);
        assertTrue(toggle.isChecked());
        toggle.performClick();

        MailSettingsOptionActivity reopened = open(3, null);
        list = reopened.layoutController.getCurrentFragment().getView().findViewById(R.id.option_list);
        assertFalse(((SettingsLabelItem) list.getItemAtPosition(position(list, 0))).checked);
        assertFalse(PreferenceStore.getInstance(first).isConfirmSend());
    }

    /** Clicks the general settings row of that id and returns the page it opened. */
    private static MailFragment openRow(MailSettingsOptionActivity activity, int rowId) throws Exception {
        ListView list = activity.layoutController.getCurrentFragment().getView().findViewById(R.id.option_list);
        int row = position(list, rowId);
        list.performItemClick(null, row, row);
        idle();
        return activity.layoutController.getCurrentFragment();
    }

    @Test
    public void eachSettingsPageOpensFromItsMenu() throws Exception {
        MailSettingsOptionActivity general = open(3, null);
        Class[] pages = {MailSettingsDownloadPathFragment.class, MailSettingsTrustSenderFragment.class,
                MailSettingsTrustSenderFragment.class, MailSettingsThemeFragment.class};
        int[] rows = {15, 18, 19, 21};
        for (int i = 0; i < rows.length; i++) {
            MailFragment page = openRow(general, rows[i]);
            assertEquals("row " + rows[i], pages[i], page.getClass());
            assertTrue(page.getView().isShown());
            general.onBackPressed();
            idle();
            assertTrue(general.layoutController.isAtRoot());
        }
        assertEquals(MailSettingsNotificationFragment.class,
                open(2, null).layoutController.getCurrentFragment().getClass());
        assertEquals(MailSettingsAboutFragment.class,
                open(4, null).layoutController.getCurrentFragment().getClass());
    }

    @Test
    public void aboutShowsTheReleaseNoteOfThisVersion() throws Exception {
        InoMail.context = RuntimeEnvironment.getApplication();
        MailSettingsOptionActivity about = open(4, null);
        ListView list = about.layoutController.getCurrentFragment().getView().findViewById(R.id.option_list);
        assertEquals(about.getString(R.string.guide_btn_release_note_fmt, "1.0"),
                ((SettingsTextItem) list.getItemAtPosition(position(list, 2))).value);
    }

    @Test
    public void themeChosenIsStoredAndUsedByTheScreens() throws Exception {
        MailSettingsOptionActivity general = open(3, null);
        View page = openRow(general, 21).getView();
        // Pager position 5 is the pink theme, 2.
        ((ViewPager) page.findViewById(R.id.theme_viewpager)).setCurrentItem(5);
        page.findViewById(R.id.btn_title_right).performClick();
        idle();

        assertTrue(general.layoutController.isAtRoot());
        assertEquals(2, PreferenceStore.getInstance(general).getTheme());
        assertEquals(2, ThemeHelper.getThemeType());
        ListView list = general.layoutController.getCurrentFragment().getView().findViewById(R.id.option_list);
        assertEquals(general.getString(R.string.setting_select_new_theme_pink),
                ((SettingsTextItem) list.getItemAtPosition(position(list, 21))).secondaryValue);
    }

    @Test
    public void patternSetIsAskedByTheLockScreenAndAWrongOneIsRefused() throws Exception {
        MailSettingsOptionActivity context = open(3, null);
        MailSettingsLockPatternFragment setup = (MailSettingsLockPatternFragment) openRow(context, 20);

        // Draw, continue, draw the same again, confirm.
        draw(setup.lockPatternView, 0, 3, 6, 7);
        assertTrue(setup.bottomRightButton.isEnabled());
        setup.bottomRightButton.performClick();
        draw(setup.lockPatternView, 0, 3, 6, 7);
        setup.bottomRightButton.performClick();
        idle();
        assertTrue(context.layoutController.isAtRoot());
        assertFalse(PreferenceStore.getInstance(context).getLockPattern().isEmpty());

        // The mail screen, opened anew, asks for the pattern first.
        MailMessageActivity mail = BackgroundWork.open(MailMessageActivity.class, null);
        Intent asked = shadowOf(mail).getNextStartedActivity();
        while (asked != null && !MailScreenLockActivity.class.getName().equals(asked.getComponent().getClassName())) {
            asked = shadowOf(mail).getNextStartedActivity();
        }
        assertNotNull(asked);
        MailScreenLockActivity lock = BackgroundWork.open(MailScreenLockActivity.class, asked);
        idle();
        LockPatternView pattern = lock.findViewById(R.id.lock_pattern);

        draw(pattern, 0, 1, 2, 5);
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.setting_select_screen_lock_screen_wrong_pattern),
                ((TextView) lock.findViewById(R.id.text_status)).getText().toString());

        draw(pattern, 0, 3, 6, 7);
        assertTrue(lock.isFinishing());
        // Later tests in this JVM share the stored settings: take the pattern back.
        PreferenceStore store = PreferenceStore.getInstance(lock);
        SharedPreferences.Editor editor = store.edit();
        store.putLockPattern(editor, "");
        PreferenceStore.commit(editor);
    }
}
