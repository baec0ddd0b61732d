/*
 * Settings screen for an Exchange account, used both for an account still being set up and for one
 * already saved; accountState, taken from account.isSaved(), picks the path. onCreate fills the
 * check-frequency and sync-window spinners from paired resource arrays and sets the checkboxes
 * from account flags or from defaults. For a saved account it also shows the push-folder picker
 * and the delete button. Results from the edit screen and the folder picker arrive in
 * onActivityResult and are only stored; onDoneSettings writes the account and, for a saved
 * account, rewrites folder syncInterval values through the content provider. onDestroy detaches
 * listeners and cancels pending work.
 */
package com.zendato.email.activity.account;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendato.email.InoMail;
import com.zendato.email.R;
import com.zendato.email.activity.item.SpinnerItem;
import com.zendato.email.common.Logger;
import com.zendato.email.controller.AccountChangeNotifier;
import com.zendato.email.controller.AccountListener2;
import com.zendato.email.controller.AccountObserver;
import com.zendato.email.framework.AppComponents;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.framework.ItemArrayAdapter;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.util.DateUtils;
import com.zendato.email.util.FolderIconProvider;

import java.util.ArrayList;

public class MailAccountSetupOptionExchange extends MailAccountSetupActivity {
	
	// UI Support
	private TextView titleView = null;
	private TextView backButton = null;
	private TextView doneButton = null;
	
	private LinearLayout accountEditButton = null;
	private TextView deleteButton = null;
	
	private LinearLayout pushFolderLayout = null;
	private TextView pushFolderTitle = null;
	/**
	 * Looked up only for a saved account; for a new account it stays null.
	 */
	TextView pushFolderSelect = null;
	
	private TextView accountTitle = null;
	private TextView accountAddress = null;
	
	private TextView checkOption = null;
	private TextView daysOption = null;
	
	
	/**
	 * Each item is a SpinnerItem whose value is an Integer parsed from the matching resource
	 * values array; onDoneSettings casts it straight back to Integer.
	 */
	Spinner checkFrequencySpinner = null;
	Spinner syncWindowSpinner = null;

	private RelativeLayout accountTitleButton = null;
	private TextView accountSummary = null;
	
	CheckBox notifyCheck = null;
	CheckBox defaultCheck = null;
	CheckBox hideRecipientCheck = null;
	
	// Controller
	// 0: new account, 1: saved account
	int accountState = 0;
	Account account = null;
	
	/**
	 * Holds folder ids as strings. onDoneSettings removes from it every id that is still selected,
	 * so afterwards it holds only the ids being turned off.
	 */
	ArrayList pushFolderList = new ArrayList();
	
	/**
	 * Set only by a push-folder result (code 3). While it is null, onDoneSettings leaves folder
	 * sync settings untouched.
	 */
	String [] selectedFolders = null;
	
	/**
	 * Cancelled through DateUtils.cancelTask and cleared in onDestroy.
	 */
	PendingTask pendingTask = null;
	Handler handler = new Handler();
	
	private View.OnClickListener clickListener = new ExchangeClickHandler(this);
	private AccountListener2 settingsListener = new SettingsListener(this);
	ThemedDialog loadingTask = null;
	
	/**
	 * Created along with the activity object and used by both setup paths; onDestroy removes both
	 * the observer and the settings listener, whichever was added.
	 */
	AccountChangeNotifier accountController = AppComponents.getAccountChangeNotifier(getApplication());
	private AccountObserver accountChangeListener = new AccountChangeListener(this);
	
	public static void start(Context context, Account account) {
		Intent intent = new Intent(context, MailAccountSetupOptionExchange.class);
		intent.putExtra("com.zendato.email.account", account);
		(context).startActivity(intent);
	}
	
	void onDoneSettings() {
		// Bit 1 is the notify flag and 0x80 the hide-recipient flag; all other bits are kept.
		// Example: flags 0x91 with both boxes unchecked gives 0x91 & ~1 = 0x90, then 0x90 & ~0x80
		// = 0x10.
		int flags = account.flags & ~1;
		if (notifyCheck.isChecked()) {
			flags |= 1;
		}
		int newFlags;
		if (hideRecipientCheck.isChecked()) {
			newFlags = flags | 0x80;
		} else {
			newFlags = flags & ~0x80;
		}
		
		if (accountState == 0) {
			// New account
			account.setFlags(newFlags);
			account.setSyncInterval(((Integer)((SpinnerItem)checkFrequencySpinner.getSelectedItem()).value).intValue());
			account.setSyncLookback(((Integer)((SpinnerItem)syncWindowSpinner.getSelectedItem()).value).intValue());
			account.setDefaultAccount(defaultCheck.isChecked());
			// A new account also gets bit 0x10 set directly on account.flags after setFlags, and
			// is then saved whole before services are refreshed.
			account.flags |= 0x10;
			account.save(this);
			InoMail.refreshServices(this);
		} else {
			// Existing account
			ContentValues values = account.toContentValues();
			values.put("flags", Integer.valueOf(newFlags));
			values.put("syncInterval", (Integer)((SpinnerItem)checkFrequencySpinner.getSelectedItem()).value);
			values.put("syncLookback", (Integer)((SpinnerItem)syncWindowSpinner.getSelectedItem()).value);
			values.put("isDefault", Boolean.valueOf(defaultCheck.isChecked()));
			account.update(this, values);
			
			if (account.hostAuthRecv != null && account.hostAuthSend != null) {
				account.hostAuthRecv.update(this, account.hostAuthRecv.toContentValues());
				account.hostAuthSend.update(this, account.hostAuthSend.toContentValues());
			}
			
			if (selectedFolders != null) {
				try {
					new StringBuilder("onDoneSettings - Upate ApplyPatch, resultCount=[").append(selectedFolders.length).append("]");
					Logger.trace();
					
					MailboxRecord inbox = MailboxRecord.findByType(account.id, 0);
					
					// The diff path runs when something is selected, or when nothing was pushed
					// before; an empty selection with a non-empty list goes to the reset branch
					// below. Example: pushFolderList [4, 7] and selection [7, 9] give
					// newPushFolders [9] and leave pushFolderList as [4].
					if (selectedFolders.length != 0 || pushFolderList.size() <= 0) {
						// Split into newly selected folders and folders no longer selected
						ArrayList newPushFolders = new ArrayList();
						for (String folderId : selectedFolders) {
							if (!pushFolderList.contains(folderId)) {
								newPushFolders.add(folderId);
							} else {
								pushFolderList.remove(folderId);
							}
						}
						
						new StringBuilder("onDoneSettings - Result Seperated, listPushPush=[").append(newPushFolders.size())
								.append("], mPushFolderList=[").append(pushFolderList.size()).append("]");
						Logger.trace();
						
						// Newly selected folders get -3 (logged as ping) and dropped folders get
						// -1 (logged as never), all in one applyBatch. Ids must parse as long;
						// otherwise the exception is caught and logged below.
						if (!newPushFolders.isEmpty() || !pushFolderList.isEmpty()) {
							ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
							for (String folderId : (ArrayList<String>)newPushFolders) {
								ContentValues folderValues = new ContentValues();
								folderValues.put("syncInterval", Integer.valueOf(-3));
								new StringBuilder("onDoneSettings - [CHECK_INTERVAL_PING] Set CHECK_PING, folderId=[").append(folderId).append("]");
								Logger.trace();
								operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MailboxRecord.CONTENT_URI,
										Long.valueOf(folderId).longValue())).withValues(folderValues).build());
							}
							for (String folderId : (ArrayList<String>)pushFolderList) {
								ContentValues folderValues = new ContentValues();
								folderValues.put("syncInterval", Integer.valueOf(-1));
								new StringBuilder("onDoneSettings - [CHECK_INTERVAL_NEVER] Set CHECK_NAVER, folderId=[").append(folderId).append("]");
								Logger.trace();
								operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(MailboxRecord.CONTENT_URI,
										Long.valueOf(folderId).longValue())).withValues(folderValues).build());
							}
							getContentResolver().applyBatch("com.zendato.email.provider", operations);
						}
						
						// Exactly one sync is requested: on the first newly pushed folder, else on
						// the first dropped one, else on the inbox. In the example above it goes
						// to folder 9.
						if (!newPushFolders.isEmpty()) {
							MailboxRecord mailbox = MailboxRecord.restoreWithId(Long.valueOf((String)newPushFolders.get(0)).longValue());
							accountController.requestSync(account, mailbox, 0L);
						} else if (!pushFolderList.isEmpty()) {
							MailboxRecord mailbox = MailboxRecord.restoreWithId(Long.valueOf((String)pushFolderList.get(0)).longValue());
							accountController.requestSync(account, mailbox, 0L);
						} else {
							accountController.requestSync(account, inbox, 0L);
						}
					} else {
						// No folders selected: only the inbox is pushed
						ContentResolver resolver = getContentResolver();
						Logger.trace();
						ContentValues neverValues = new ContentValues();
						neverValues.put("syncInterval", Integer.valueOf(-1));
						resolver.update(MailboxRecord.CONTENT_URI, neverValues,
								String.format("accountKey=? AND syncInterval IN ( %d, %d ) AND type NOT IN ( %d, %d, %d, %d )",
								Integer.valueOf(-3), Integer.valueOf(-2), Integer.valueOf(68), Integer.valueOf(65),
								Integer.valueOf(66), Integer.valueOf(0)), new String[] { Long.toString(account.id) });
						if (inbox.id != -1L) {
							ContentValues pingValues = new ContentValues();
							pingValues.put("syncInterval", Integer.valueOf(-3));
							resolver.update(MailboxRecord.CONTENT_URI, pingValues, "accountKey=? AND _id=?",
									new String[] { Long.toString(account.id), Long.toString(inbox.id) });
						}
						accountController.requestSync(account, inbox, 0L);
					}
				} catch (Exception e) {
					Logger.error("MailAccountSetupOptionExchange", "onActivityResult - Exception=[" + e.getMessage(), e);
				}
			}
			// Sent for every saved-account update, whether or not push folders changed.
			AccountChangeNotifier.notifyAccountChanged(account.id);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Account tempAccount = null;
		
		// Branches on the result code; the request code is not read.
		switch(resultCode) {

		case 2:
			// Account edited
			if (Intent.ACTION_EDIT.equals(data.getAction())) {
				
				// The edited account replaces the one in memory, but nothing is written until
				// onDoneSettings.
				tempAccount = (Account)data.getParcelableExtra("com.zendato.email.account");
				new StringBuilder("onActivityResult - [RESULT_REQUEST_ACCOUNT] Get Activity Result SetupAccount, emailAddress=[")
						.append(tempAccount.getEmailAddress()).append("], storeUri=[").append(tempAccount.hostAuthRecv.getStoreUri())
						.append("]");
				Logger.trace();
				account = tempAccount;
			}
			break;
		case 3:
			// Push folders selected
			Logger.trace();
			
			selectedFolders = data.getStringArrayExtra("com.zendato.email.PUSH_FOLDER_LIST");
			if (selectedFolders != null) {
				
				// Example: three selected ids label the button "<name of folder type 0> + 3", and
				// an empty array shows the name alone. The array is kept for onDoneSettings.
				int selectedCount = selectedFolders.length;
				String folderName = FolderIconProvider.getInstance(this).getFolderName(0);
				
				if (selectedCount > 0) {					
					pushFolderSelect.setText(String.format("%s + %d", folderName, selectedCount));
				} else {
					pushFolderSelect.setText(folderName);
				}
				
				
			}			
			break;
			
		case 5:
			Logger.trace();
			break;
		
		}
		
	}
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.mail_account_setup_option_exchange);
    
    	final Intent intent = getIntent();
    	// The account must be present in the extra, because every later step dereferences it.
    	account = (Account)intent.getParcelableExtra("com.zendato.email.account");
    	
    	if (account.isSaved()) {
    		accountState = 1;
    	} else {
    		accountState = 0;
    	}
    	
    	// Setup titlebar
    	titleView = (TextView)findViewById(R.id.text_title_name);
    	backButton = (TextView)findViewById(R.id.btn_title_back);
    	doneButton = (TextView)findViewById(R.id.btn_title_done);
    	
    	backButton.setOnClickListener(clickListener);
    	doneButton.setOnClickListener(clickListener);
    
    	
    	accountTitle = (TextView)findViewById(R.id.text_account_title);
    	accountAddress = (TextView)findViewById(R.id.text_account_address);
    	
    	checkOption = (TextView)findViewById(R.id.text_option_check);
    	daysOption = (TextView)findViewById(R.id.text_option_days);
    	
    	// account.getTitle() overwrites this text further down, so that later value is the one
    	// shown.
    	titleView.setText((account.displayName == null) ? "Exchange" : account.displayName);
    	accountTitle.setPaintFlags(accountTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	accountAddress.setPaintFlags(accountAddress.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	checkOption.setPaintFlags(checkOption.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	daysOption.setPaintFlags(daysOption.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	
    	// Setup Account Title Button
    	accountTitleButton = (RelativeLayout)findViewById(R.id.btn_account_title);
    	accountTitleButton.setOnClickListener(clickListener);
    	
    	accountSummary = (TextView)findViewById(R.id.text_account_address);
    	accountSummary.setText(account.emailAddress);
    	accountSummary.setPaintFlags(accountSummary.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    	
    	// Setup Spinners
    	checkFrequencySpinner = (Spinner)findViewById(R.id.spinner_check_mail);
    	syncWindowSpinner = (Spinner)findViewById(R.id.spinner_sync_days);
    	
    	// Setup Checkbox
    	notifyCheck = (CheckBox)findViewById(R.id.check_mail_notify);
    	defaultCheck = (CheckBox)findViewById(R.id.check_account_default);
    	hideRecipientCheck = (CheckBox)findViewById(R.id.check_hide_recipient);
    	
    	titleView.setText(account.getTitle());
    	titleView.setPaintFlags(titleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

    	
    	// With a non-default theme, the title bar and both title buttons switch to their themed
    	// drawables.
    	if (!resourceHelper.isDefaultTheme()) {
    		LinearLayout titleLayout = (LinearLayout)findViewById(R.id.layout_title_bar);
    		titleLayout.setBackgroundDrawable((getResources().getDrawable(resourceHelper.getThemedId(R.drawable.title_bar_background))));
    		
    		backButton.setBackgroundResource(resourceHelper.getThemedId(R.xml.btn_title_back));
    		doneButton.setBackgroundResource(resourceHelper.getThemedId(R.xml.btn_normal_small));
    	}
    	
    	CharSequence [] frequencyValues = getResources().getTextArray(R.array.account_settings_check_frequency_values_push);
    	CharSequence [] frequencyEntries = getResources().getTextArray(R.array.account_settings_check_frequency_entries_push);

    	SpinnerItem [] frequencyItems = new SpinnerItem[frequencyEntries.length];
    	int selectedIndex = 0;
    	// The values and entries arrays are read in step, and each value must parse as an integer.
    	// For a saved account the last entry equal to syncInterval is preselected; for a new
    	// account index 0 stays.
    	for (int i = 0; i < frequencyEntries.length; i++) {
    		frequencyItems[i] = new SpinnerItem(Integer.valueOf(frequencyValues[i].toString()), frequencyEntries[i].toString());
    		
    		if (accountState == 1) {
        		if (account.syncInterval == Integer.valueOf(frequencyValues[i].toString())) {
        			selectedIndex = i;
        		}
        	}
    	}

    	ItemArrayAdapter frequencyAdapter = new ItemArrayAdapter(this, android.R.layout.simple_spinner_item, frequencyItems);
    	checkFrequencySpinner.setAdapter(frequencyAdapter);
    	checkFrequencySpinner.setSelection(selectedIndex);
    	
    	CharSequence [] lookbackValues = getResources().getTextArray(R.array.account_settings_mail_window_values);
    	CharSequence [] lookbackEntries = getResources().getTextArray(R.array.account_settings_mail_window_entries);
    	
    	SpinnerItem [] lookbackItems = new SpinnerItem[lookbackEntries.length];
    	// selectedIndex is reused here. A new account's frequency loop left it at 0, so its
    	// lookback spinner selects the entry valued 2 if one exists, and otherwise the first
    	// entry.
    	for (int i = 0; i < lookbackEntries.length; i++) {
    		Integer value = Integer.valueOf(lookbackValues[i].toString());
    		lookbackItems[i] = new SpinnerItem(value, lookbackEntries[i].toString());
    		
    		if (value.intValue() == 2) {
    			selectedIndex = i;
    		}
    	}
    	

    	ItemArrayAdapter lookbackAdapter = new ItemArrayAdapter(this, android.R.layout.simple_spinner_item, lookbackItems);
    	syncWindowSpinner.setAdapter(lookbackAdapter);
    	
    	if (accountState == 0) { // Add Account
    		if (selectedIndex >= 0) {
    			syncWindowSpinner.setSelection(selectedIndex);
    		}
    	} else {
        	// Display Account Title
        	accountTitleButton.setVisibility(View.VISIBLE);
        	accountSummary.setVisibility(View.VISIBLE);
        	accountSummary.setText(account.emailAddress);
        	
        	// For a saved account both spinners are selected again by the account's stored values,
        	// which replaces the index-based selection made above.
        	SpinnerItem.selectValue(checkFrequencySpinner, account.getSyncInterval());
        	SpinnerItem.selectValue(syncWindowSpinner, account.getSyncLookback());
    	}
    	
    	// Set Observer
		if (accountState == 0)  {
			// A new account starts with notify and default checked and hide-recipient unchecked,
			// and listens for settings events through settingsListener.
			boolean notify = true;
			boolean defaultCheckState = true;
			boolean hideRecipientState = false;
			accountController.addListener(settingsListener);
			
			notifyCheck.setChecked(notify);
			defaultCheck.setChecked(defaultCheckState);
			hideRecipientCheck.setChecked(hideRecipientState);
			
		} else {
			
			boolean notify = false;
			boolean defaultCheckState = false;
			boolean hideRecipientState = false;
			
	    	// Setup Bottom Buttons
	    	accountEditButton = (LinearLayout)findViewById(R.id.btn_account_edit);
	    	accountEditButton.setVisibility(View.VISIBLE);
	    	
	    	pushFolderLayout = (LinearLayout)findViewById(R.id.layout_push_folder);
	    	pushFolderTitle = (TextView)findViewById(R.id.text_push_folder_title);
	    	pushFolderTitle.setPaintFlags(pushFolderTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	    	
	    	pushFolderSelect = (TextView)findViewById(R.id.btn_push_folder_select);
	    	pushFolderSelect.setOnClickListener(clickListener);
	    	pushFolderLayout.setVisibility(View.VISIBLE);
	    	
	    	// Example: two push folders label the button "<name of folder type 0> + 2", and zero
	    	// shows the name alone.
	    	int pushFolderCount = providerRegistry.countPushFolders(account.id);
	    	String folderName = FolderIconProvider.getInstance(this).getFolderName(0);
	    	
	    	if (pushFolderCount > 0) {
	    		pushFolderSelect.setText(String.format("%s + %d", folderName, pushFolderCount));
	    	} else {
	    		pushFolderSelect.setText(folderName);
	    	}
	    		    	
	    	// Push folders can be chosen only with push checking (-2)
	    	Integer value = (Integer)((SpinnerItem)checkFrequencySpinner.getSelectedItem()).value;
	    	boolean frequencyCheck = value.intValue() == -2 ? true : false;
	    	
	    	if (frequencyCheck) {
	    		pushFolderSelect.setEnabled(true);
	    	} else {
	    		pushFolderSelect.setEnabled(false);
	    	}
	    	
	    	// Registered only after the initial enabled state has been set from the current
	    	// selection.
	    	checkFrequencySpinner.setOnItemSelectedListener(new FrequencySelectionListener(this));
	    	
	    	deleteButton = (TextView)findViewById(R.id.btn_account_delete);
	    	deleteButton.setOnClickListener(clickListener);
	    	deleteButton.setVisibility(View.VISIBLE);
	    	deleteButton.setPaintFlags(deleteButton.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	    	
	    	
	    	// The checkboxes mirror bit 1 and bit 0x80 of account.flags plus isDefault, the same
	    	// bits onDoneSettings writes back.
	    	notify = (account.flags & 1) != 0;
			defaultCheckState = account.isDefault;
			hideRecipientState = (account.flags & 0x80) != 0;
			
    		notifyCheck.setChecked(notify);
			defaultCheck.setChecked(defaultCheckState);
			hideRecipientCheck.setChecked(hideRecipientState);
    	}
    	

    }

	@Override
	protected void onDestroy() {
		// Both listeners are removed whatever the account state was; pendingTask is cancelled
		// without interrupting, and the loading dialog is cancelled if one exists.
		super.onDestroy();
		
		// Unregister Controller
		accountController.removeObserver(accountChangeListener);
		accountController.removeListener(settingsListener);

		DateUtils.cancelTask(pendingTask, false);
		pendingTask = null;
		
		if (loadingTask != null) loadingTask.cancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
	}

}
