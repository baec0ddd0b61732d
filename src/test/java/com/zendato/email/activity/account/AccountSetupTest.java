/*
 * Drives the account setup screens under Robolectric against GreenMail, which serves SMTP, IMAP,
 * POP3 and their SSL forms on free ports, and checks what each screen saves or shows. Before each
 * test, setUp sets the static context, registers EmailProvider and creates joe@localhost with
 * password secret; drainBackgroundTasks runs after each test. The helpers build on each other:
 * manual walks from the wizard's manual row through the account form, setUp fills in the server
 * screen and presses Next, and route opens the gate and returns what it started. await advances
 * the main looper and sleeps between probes so that server checks on other threads can finish.
 */
package com.zendato.email.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.junit4.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.activity.MailFileAttachExplore;
import com.zendato.email.activity.MailFolderList;
import com.zendato.email.activity.MailGateMain;
import com.zendato.email.activity.MailMessageList;
import com.zendato.email.activity.settings.MailSettingsOptionActivity;
import com.zendato.email.common.AppSettings;
import com.zendato.email.provider.AccountInfo;
import com.zendato.email.provider.AccountLoader;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.AccountTemplate;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailProvider;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.provider.ProviderEntry;
import com.zendato.email.task.BackgroundWork;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * First-run setup through the screens as a user goes through them, from the setup wizard to the
 * saved account that the gate opens, against GreenMail on loopback. The listed providers' own
 * servers are never contacted: their tests stop at the account that is built or saved.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountSetupTest {

	/**
	 * ServerSetupTest.ALL yields one setup per protocol, and each copy here gets its own free
	 * port.
	 */
	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(ServerSetup.createCopy(ServerSetupTest.ALL,
			setup -> {
				ServerSetup copy = setup.dynamicPort();
				// The timeout is in milliseconds, so each server may take up to a minute to start
				// before the rule gives up.
				copy.setServerStartupTimeout(60000);
				return copy;
			}));

	@After
	public void drainBackgroundTasks() throws Exception {
		BackgroundWork.drain();
	}

	@Before
	public void setUp() {
		Application context = RuntimeEnvironment.getApplication();
		InoMail.context = context;
		Robolectric.setupContentProvider(EmailProvider.class, "com.zendato.email.provider");
		greenMail.setUser("joe@localhost", "joe@localhost", "secret");
	}

	@Test
	public void manualImapSetupSavesTheAccountAndTheGateOpensItsInbox() throws Exception {
		Activity options = setUp(true, "secret");
		assertEquals(MailAccountSetupOptionAccount.class, options.getClass());
		// Done saves the account; the provider must then hold exactly one, named by the label
		// typed on the account form.
		options.findViewById(R.id.btn_title_done).performClick();

		AccountInfo[] accounts = AccountProvider.getInstance().getAccounts();
		assertEquals(1, accounts.length);
		assertEquals("Joe mail", accounts[0].name);
		Account saved = Account.restore(accounts[0].id);
		assertTrue(saved.getStoreUri().startsWith("imap://"));
		// The sender URI must carry the dynamic SMTP port that setUp typed on the manual screen.
		assertTrue(saved.getSenderUri().contains("127.0.0.1:" + greenMail.getSmtp().getPort()));

		Intent gate = shadowOf(options).getNextStartedActivity();
		assertEquals(MailGateMain.class.getName(), gate.getComponent().getClassName());
		// The intent Done started is fed to a fresh gate, which must route to the folder list.
		Intent next = route(gate);
		assertEquals(MailFolderList.class.getName(), next.getComponent().getClassName());
		BackgroundWork.open(MailFolderList.class, next);
		// -1 from getMailboxId becomes null so await keeps polling until an inbox is stored; if
		// none appears, unboxing the returned null into long throws.
		long inboxId = await(() -> {
			long id = AccountProvider.getInstance().getMailboxId(accounts[0].id, 0);
			return id == -1L ? null : id;
		});

		AppSettings settings = AppSettings.getInstance(options);
		SharedPreferences.Editor editor = settings.getEditor();
		settings.setStartMessageList(editor, true);
		editor.commit();
		// With the message-list start on, the gate must open the message list on the inbox found
		// above; the setting is set back off before the asserts.
		next = route(new Intent(options, MailGateMain.class));
		settings.setStartMessageList(editor, false);
		editor.commit();
		assertEquals(MailMessageList.class.getName(), next.getComponent().getClassName());
		assertEquals(inboxId, next.getLongExtra("com.zendato.email.MAILBOX_ID", -1));
	}

	@Test
	public void wrongPasswordShowsTheErrorAndSavesNothing() throws Exception {
		// With the wrong password the server check fails, so setUp returns the manual screen
		// itself, and the latest dialog must show the ongoing-authentication message.
		Activity manual = setUp(true, "wrong");
		assertEquals(MailAccountSetupAccountManual.class, manual.getClass());
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_message);
		assertEquals(manual.getString(R.string.account_setup_failed_dlg_auth_message_ongoing), message.getText().toString());
		assertEquals(0, AccountProvider.getInstance().getAccounts().length);
	}

	@Test
	public void pop3SetupSavesAPop3Account() throws Exception {
		// The same walk with the POP3 tab must save a store URI with the pop3 scheme.
		Activity options = setUp(false, "secret");
		options.findViewById(R.id.btn_title_done).performClick();
		AccountInfo[] accounts = AccountProvider.getInstance().getAccounts();
		assertEquals(1, accounts.length);
		assertTrue(Account.restore(accounts[0].id).getStoreUri().startsWith("pop3://"));
	}

	@Test
	public void importedAccountFileOpensTheManualScreenFilledIn() throws Exception {
		// Colons are escaped as java.util.Properties escapes them; the manual screen must take the
		// server, port and user from the two URIs in the file.
		File file = File.createTempFile("account", ".properties");
		FileWriter writer = new FileWriter(file);
		writer.write("displayName=Joe mail\nemailAddress=joe@localhost\nsenderName=Joe\n"
				+ "storeUri=imap\\://joe@127.0.0.1\\:3143\nsenderUri=smtp\\://joe@127.0.0.1\\:3025\n");
		writer.close();
		MailAccountSetupWizardMain wizard = BackgroundWork.open(MailAccountSetupWizardMain.class, null);
		// The import row starts the file explorer, and the result handed back carries the file
		// path under the import extra.
		shadowOf(wizard.getListView()).performItemClick(row(wizard.getListView(), "com.zendato.email.Import"));
		Intent explore = shadowOf(wizard).getNextStartedActivity();
		assertEquals(MailFileAttachExplore.class.getName(), explore.getComponent().getClassName());
		shadowOf(wizard).receiveResult(explore, Activity.RESULT_OK,
				new Intent().putExtra("com.zendato.email.attach.import", file.getAbsolutePath()));

		// On that result the wizard starts the manual screen; the outgoing user joe is the user
		// part of senderUri.
		Intent next = shadowOf(wizard).getNextStartedActivity();
		MailAccountSetupAccountManual manual = BackgroundWork.open(MailAccountSetupAccountManual.class, next);
		assertEquals("Joe mail", manual.userLabelField.getText().toString());
		assertEquals("127.0.0.1", manual.incomingServerField.getText().toString());
		assertEquals("3025", manual.outgoingPortField.getText().toString());
		assertEquals("joe", manual.outgoingUsernameField.getText().toString());
	}

	@Test
	public void exportedAccountIsTheFileTheImportReads() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		Account account = new Account();
		account.setDisplayName("Joe mail");
		account.setEmailAddress("joe@localhost");
		account.setSenderName("Joe");
		account.setStoreUri("imap://joe@127.0.0.1:3143");
		account.setSenderUri("smtp://joe@127.0.0.1:3025");
		account.save(context);
		// An inbox row that holds only the account key is saved alongside the account before the
		// options screen opens.
		MailboxRecord inbox = new MailboxRecord();
		inbox.accountKey = account.getId();
		inbox.save(context);
		Activity caller = Robolectric.setupActivity(Activity.class);
		// launch starts the options screen for the restored account from a bare caller activity,
		// and its started intent is opened below.
		MailAccountSetupOptionAccount.launch(caller, Account.restore(account.getId()));
		ListView list = BackgroundWork.open(MailAccountSetupOptionAccount.class, shadowOf(caller).getNextStartedActivity()).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof AccountSettingItem && ((AccountSettingItem) item).id == 9) {
				list.performItemClick(null, i, i);
			}
		}

		File file = new File(AttachmentProvider.getSaveDirectory(), "joe@localhost.properties");
		assertEquals(context.getString(R.string.message_view_status_attachment_saved, file.getAbsolutePath()),
				ShadowToast.getTextOfLatestToast());
		// Reading the written file back with AccountLoader must give the same fields that were
		// saved, so export and import agree.
		Account read = AccountLoader.loadAccount(file.getAbsolutePath());
		assertEquals("Joe mail", read.displayName);
		assertEquals("Joe", read.senderName);
		assertEquals("imap://joe@127.0.0.1:3143", read.getStoreUri());
		assertEquals("smtp://joe@127.0.0.1:3025", read.getSenderUri());
	}

	@Test
	public void fragmentSetupChecksTheServersAndCreatesTheAccountWithItsFolders() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// The fragment flow runs inside one host activity; shown finds the visible fragment of a
		// given type and is polled because fragment transactions run on the looper.
		Intent intent = new Intent(context, MailAccountSetupAccountActivity.class)
				.putExtra("com.zendato.email.PROVIDER_NAME", "Other");
		MailAccountSetupAccountActivity host = BackgroundWork.open(MailAccountSetupAccountActivity.class, intent);
		MailAccountSetupAccountFragment form = await(() -> shown(host, MailAccountSetupAccountFragment.class));
		form.displayNameEdit.setText("Joe");
		form.emailEdit.setText("joe@localhost");
		form.passwordEdit.setText("secret");
		// The label text goes into storeUriEdit, and the provider test below reads the provider's
		// label back from that same field.
		form.storeUriEdit.setText("Joe mail");
		form.imapTab.performClick();
		form.getView().findViewById(R.id.btn_title_right).performClick();

		MailAccountSetupAccountManualFragment manual = await(() -> shown(host, MailAccountSetupAccountManualFragment.class));
		manual.incomingServerEdit.setText("127.0.0.1");
		manual.incomingPortEdit.setText(String.valueOf(greenMail.getImap().getPort()));
		manual.outgoingServerEdit.setText("127.0.0.1");
		manual.outgoingPortEdit.setText(String.valueOf(greenMail.getSmtp().getPort()));
		manual.outgoingPasswordEdit.setText("secret");

		// GreenMail's self-signed certificate is refused on either server, and nothing is saved.
		manual.portSecurityIndices[0] = 1;
		manual.incomingPortEdit.setText(String.valueOf(greenMail.getImaps().getPort()));
		assertServerRefused(manual);
		// Incoming is put back to plain IMAP so that the second refusal comes from the outgoing
		// server alone.
		manual.portSecurityIndices[0] = 0;
		manual.incomingPortEdit.setText(String.valueOf(greenMail.getImap().getPort()));
		manual.portSecurityIndices[1] = 1;
		manual.outgoingPortEdit.setText(String.valueOf(greenMail.getSmtps().getPort()));
		assertServerRefused(manual);
		// Accepting all certificates is the user's own choice, and then both servers pass.
		manual.portSecurityIndices[0] = 2;
		manual.incomingPortEdit.setText(String.valueOf(greenMail.getImaps().getPort()));
		manual.portSecurityIndices[1] = 2;
		// This press must pass the check: the options fragment then shows, exactly one account
		// exists, and its inbox is polled for.
		manual.rightTitleButton.performClick();

		assertNotNull(await(() -> shown(host, MailAccountSetupOptionAccountFragment.class)));
		AccountInfo[] accounts = AccountProvider.getInstance().getAccounts();
		assertEquals(1, accounts.length);
		// The probe returns true or null, because a null keeps await polling.
		assertNotNull(await(() -> AccountProvider.getInstance().getMailboxId(accounts[0].id, 0) != -1L ? true : null));
		// The outgoing login found by the server check is the one the account keeps.
		assertEquals("PLAIN", Account.restore(accounts[0].id).hostAuthSend.auth);
	}

	/** Taps Next on the server form and waits for the server error; no account is saved. */
	private static void assertServerRefused(MailAccountSetupAccountManualFragment manual) throws Exception {
		// The error comes from a server check that runs asynchronously, so the dialog is polled
		// for rather than read straight away.
		manual.rightTitleButton.performClick();
		String refused = manual.getString(R.string.account_setup_failed_dlg_server_message);
		// The latest dialog counts only if it is showing and carries the server message, so the
		// dismissed error from an earlier call is not taken for this one.
		Dialog error = await(() -> {
			Dialog latest = ShadowDialog.getLatestDialog();
			TextView message = latest == null || !latest.isShowing() ? null : latest.findViewById(R.id.text_dialog_message);
			return message != null && refused.equals(message.getText().toString()) ? latest : null;
		});
		assertNotNull(error);
		// Dismissing the dialog leaves getLatestDialog pointing at a hidden dialog, which the next
		// call's isShowing check skips until a new one appears.
		error.dismiss();
		assertEquals(0, AccountProvider.getInstance().getAccounts().length);
	}

	@Test
	public void bothWizardsListTheCountrysProvidersBeforeOtherAndImportAndOpenTheFormInProviderMode() throws Exception {
		// The expected order is the listed providers first, then Other and Import, and both the
		// wizard and the settings list must match it.
		List<String> expected = Arrays.asList("Exchange", "Gmail", "Outlook.com", "Yahoo Mail", "iCloud Mail",
				"Other account", "Import account");
		MailAccountSetupWizardMain wizard = BackgroundWork.open(MailAccountSetupWizardMain.class, null);
		ListView list = wizard.getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Positions holding a null item are skipped, so only template rows are compared.
			if (list.getItemAtPosition(i) != null) {
				rows.add(((AccountTemplate) list.getItemAtPosition(i)).label);
			}
		}
		assertEquals(expected, rows);
		shadowOf(list).performItemClick(row(list, "com.zendato.email.Gmail"));
		MailAccountSetupAccount form = BackgroundWork.open(MailAccountSetupAccount.class, shadowOf(wizard).getNextStartedActivity());
		assertEquals("Gmail", ((TextView) form.findViewById(R.id.text_title_name)).getText().toString());
		assertEquals("Gmail", form.labelField.getText().toString());
		// In provider mode the form takes its title and label from the provider and hides the
		// protocol tabs.
		assertEquals(View.GONE, form.findViewById(R.id.layout_tab_protocol).getVisibility());

		MailSettingsOptionActivity settings = BackgroundWork.open(MailSettingsOptionActivity.class, null);
		// idle lets the settings screen fill its account list before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView providers = settings.findViewById(R.id.account_list);
		rows.clear();
		for (int i = 0; i < providers.getCount(); i++) {
			rows.add(((ProviderEntry) providers.getItemAtPosition(i)).label);
		}
		assertEquals(expected, rows);
		// Position 1 is Gmail in the expected order, and the fragment must carry Gmail's server
		// URI.
		providers.performItemClick(null, 1, 1);
		MailAccountSetupAccountActivity host = BackgroundWork.open(MailAccountSetupAccountActivity.class, shadowOf(settings).getNextStartedActivity());
		MailAccountSetupAccountFragment account = await(() -> shown(host, MailAccountSetupAccountFragment.class));
		assertEquals("imap+ssl+://imap.gmail.com:993", account.provider.serverUri);
		assertEquals("Gmail", account.storeUriEdit.getText().toString());

		// Under the de-rDE locale the row just above the manual row must be GMX, so the list
		// changes with the country.
		RuntimeEnvironment.setQualifiers("de-rDE");
		list = BackgroundWork.open(MailAccountSetupWizardMain.class, null).getListView();
		assertEquals("GMX", ((AccountTemplate) list.getItemAtPosition(row(list, "com.zendato.email.Manual") - 1)).label);
	}

	@Test
	public void exchangeRowOpensTheExchangeSetupThatSavesAnEasAccount() throws Exception {
		MailAccountSetupWizardMain wizard = BackgroundWork.open(MailAccountSetupWizardMain.class, null);
		shadowOf(wizard.getListView()).performItemClick(row(wizard.getListView(), "com.zendato.email.Exchange"));
		Intent next = shadowOf(wizard).getNextStartedActivity();
		MailAccountSetupAccountExchange exchange = BackgroundWork.open(MailAccountSetupAccountExchange.class, next);
		type(exchange, R.id.edit_sender_name, "Joe");
		type(exchange, R.id.edit_user_address, "joe@localhost");
		// The domain and the user name must end up joined in the saved store URI, where %5C is the
		// percent encoding of a backslash.
		type(exchange, R.id.edit_user_domain, "CORP");
		type(exchange, R.id.edit_user_name, "joe");
		type(exchange, R.id.edit_user_password, "secret");
		type(exchange, R.id.edit_user_server, "127.0.0.1");
		type(exchange, R.id.edit_user_label, "Joe at work");
		exchange.findViewById(R.id.btn_title_next).performClick();
		next = await(() -> shadowOf(exchange).getNextStartedActivity());
		BackgroundWork.open(MailAccountSetupOptionExchange.class, next).findViewById(R.id.btn_title_done).performClick();

		AccountInfo[] accounts = AccountProvider.getInstance().getAccounts();
		assertEquals(1, accounts.length);
		assertEquals("Joe at work", accounts[0].name);
		Account saved = Account.restore(accounts[0].id);
		assertTrue(saved.getStoreUri(), saved.getStoreUri().startsWith("eas+ssl+://CORP%5Cjoe:"));
		assertTrue(saved.getStoreUri().endsWith("@127.0.0.1"));

		// The saved Exchange account is the first row in the settings list, and clicking it must
		// open the Exchange setup screen again.
		MailSettingsOptionActivity settings = BackgroundWork.open(MailSettingsOptionActivity.class, null);
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) settings.findViewById(R.id.account_list)).performItemClick(null, 0, 0);
		assertEquals(MailAccountSetupAccountExchange.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addressOnAListedDomainBuildsTheAccountOnItsProvidersServers() throws Exception {
		// Next is never pressed here, so no provider server is contacted; the manual fields must
		// come from the provider entry for gmail.com, with the full address as the incoming user.
		MailAccountSetupAccountManual manual = manual("joe@gmail.com", true, "secret");
		assertEquals("joe@gmail.com", manual.incomingUsernameField.getText().toString());
		assertEquals("imap.gmail.com", manual.incomingServerField.getText().toString());
		assertEquals("993", manual.incomingPortField.getText().toString());
		assertEquals("smtp.gmail.com", manual.outgoingServerField.getText().toString());
		assertEquals("465", manual.outgoingPortField.getText().toString());
	}

	/**
	 * Matches rows by type key, skipping null items, and throws AssertionError naming the key when
	 * no row matches, which fails the test.
	 */
	private static int row(ListView list, String typeKey) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) != null && ((AccountTemplate) list.getItemAtPosition(i)).typeKey.equals(typeKey)) {
				return i;
			}
		}
		throw new AssertionError("no row " + typeKey);
	}

	/**
	 * Only a visible fragment counts, so one that is hidden or replaced is skipped; null means not
	 * shown yet, which keeps await polling.
	 */
	private static <T extends Fragment> T shown(FragmentActivity host, Class<T> type) {
		for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment) && fragment.isVisible()) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	/** Goes from the wizard's manual entry through the account screen to the manual settings screen. */
	private static MailAccountSetupAccountManual manual(String address, boolean imap, String password) throws Exception {
		// Each call opens a fresh wizard, so a test can walk it more than once.
		MailAccountSetupWizardMain wizard = BackgroundWork.open(MailAccountSetupWizardMain.class, null);
		shadowOf(wizard.getListView()).performItemClick(row(wizard.getListView(), "com.zendato.email.Manual"));
		MailAccountSetupAccount account = BackgroundWork.open(MailAccountSetupAccount.class, shadowOf(wizard).getNextStartedActivity());
		type(account, R.id.edit_user_name, "Joe");
		type(account, R.id.edit_user_address, address);
		type(account, R.id.edit_user_password, password);
		type(account, R.id.edit_user_label, "Joe mail");
		account.findViewById(imap ? R.id.btn_tab_imap : R.id.btn_tab_pop3).performClick();
		account.findViewById(R.id.btn_title_next).performClick();
		// The account screen's start is polled because pressing Next may start the manual screen
		// only after looper work.
		return BackgroundWork.open(MailAccountSetupAccountManual.class, await(() -> shadowOf(account).getNextStartedActivity()));
	}

	/**
	 * Sets a manual account up against GreenMail; returns the options screen, or the manual screen
	 * when the check fails.
	 */
	private Activity setUp(boolean imap, String password) throws Exception {
		MailAccountSetupAccountManual manual = manual("joe@localhost", imap, password);
		assertEquals("joe@localhost", manual.incomingUsernameField.getText().toString());
		type(manual, R.id.edit_incoming_server, "127.0.0.1");
		type(manual, R.id.edit_incoming_port, String.valueOf((imap ? greenMail.getImap() : greenMail.getPop3()).getPort()));
		type(manual, R.id.edit_outgoing_server, "127.0.0.1");
		type(manual, R.id.edit_outgoing_port, String.valueOf(greenMail.getSmtp().getPort()));
		manual.findViewById(R.id.btn_title_next).performClick();
		// Waits until pendingRequest is null, the sign used here that the server check has ended;
		// a started intent then means the check passed, and none means it failed.
		assertNotNull(await(() -> manual.pendingRequest == null ? true : null));
		Intent next = shadowOf(manual).getNextStartedActivity();
		if (next == null) {
			return manual;
		}
		return BackgroundWork.open(MailAccountSetupOptionAccount.class, next);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Opens a gate for the given launch and returns the intent it started, or null if it started
	 * none.
	 */
	private Intent route(Intent launch) {
		MailGateMain gate = BackgroundWork.open(MailGateMain.class, launch);
		return shadowOf(gate).getNextStartedActivity();
	}

	/** Runs the main looper, its clock along, until the probe gives a value, or thirty seconds pass. */
	private static <T> T await(Callable<T> probe) throws Exception {
		// Runs 300 rounds of 100 ms of looper time and 100 ms of real sleep, about thirty seconds
		// in all; the sleep gives the GreenMail and background threads real time to answer.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T value = probe.call();
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		return null;
	}
}
