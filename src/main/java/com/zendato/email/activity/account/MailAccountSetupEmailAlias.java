/*
 * Shows the aliases of one mail account in a cursor-backed list and, on the same screen, an editor
 * for creating or editing an alias. onCreate reads the account id from the intent extra that start
 * writes, restores the account and wires every view to listener objects built around this
 * activity. It then starts LoadAliasesTask. The int mode chooses what is visible: 0 shows only the
 * list, 1 opens a cleared editor for a new alias, and 2 opens the editor on its current fields.
 * The signature field holds raw HTML, which is displayed as styled text after U+FFFC object
 * replacement characters are stripped.
 */
package com.zendato.email.activity.account;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.view.EditTextInput;
import com.zendato.email.view.ConfirmListener;
import com.zendato.email.common.AppSettings;
import com.zendato.email.common.Logger;
import com.zendato.email.framework.ListActivityCursorAdapter;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailContent.EmailAlias;
import com.zendato.email.util.DateUtils;
import com.zendato.email.util.HtmlUtils;
import com.zendato.email.util.KeyboardUtils;

public class MailAccountSetupEmailAlias extends ListActivityCursorAdapter {

	// UI Support
	private LayoutInflater inflater = null;
	private ScrollView scrollView = null;
	private LinearLayout bottomBar = null;
	private TextView titleView = null;
	private TextView backButton = null;
	private ListView listView = null;
	
	// Controller
	ListAdapter listAdapter = null;
	/**
	 * Started once, at the end of onCreate, after setListAdapter has run.
	 */
	AsyncTask loadAliasesTask;
	
	/**
	 * Only the display name and address inputs get the text watcher, and all three get the
	 * back-key listener; all three are also the candidates when the keyboard is hidden.
	 */
	EditTextInput displayNameInput = null;
	EditTextInput emailAddressInput = null;
	EditTextInput replyToInput = null;
	
	TextView signatureView = null;
	TextView actionButton = null;
	private TextView cancelButton = null;
	private TextView extraButton = null;
	
	// 0: alias list, 1: new alias, 2: edit alias
	int mode = 0;
	
	long accountId = -1L;
	Account account = null;
	EmailAlias alias = null;
	
	/**
	 * Edit mode (2) leaves the inputs untouched, so the user edits whatever they already hold, and
	 * Update is enabled at once. New mode (1) clears the inputs, reloads the signature from the
	 * account and starts with Create disabled. Any other value hides the editor and the keyboard,
	 * shows the cancel button nowhere and disables the extra button.
	 */
	void setMode(int mode) {
		this.mode = mode;
		
		if (mode == 2) {
			scrollView.setVisibility(View.VISIBLE);
			displayNameInput.requestFocus();
			KeyboardUtils.showKeyboard(this, (View)displayNameInput);
			bottomBar.setBackgroundColor(Color.rgb(0xcf, 0xcf, 0xcf));
			actionButton.setText(R.string.update_action);
			actionButton.setEnabled(true);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setEnabled(true);
			extraButton.setEnabled(true);
		} else if (mode == 1) {
			scrollView.setVisibility(View.VISIBLE);
			displayNameInput.setText("");
			displayNameInput.requestFocus();
			KeyboardUtils.showKeyboard(this, (View)displayNameInput);
			emailAddressInput.setText("");
			replyToInput.setText("");
			
			// Fallback order is the account's own signature, then the app-wide default, then an
			// empty string, so the replaceAll below never receives null.
			String baseSignature = null;
			if (TextUtils.isEmpty(account.getSignature())) {
				baseSignature = AppSettings.getInstance(this).getDefaultSignature();
			} else {
				baseSignature = account.getSignature();
			}
			if (TextUtils.isEmpty(baseSignature)) {
				baseSignature = "";
			}
			
			// The unstripped HTML is kept in signature; only the displayed copy loses its U+FFFC
			// characters.
			signature = baseSignature;
			
			baseSignature = baseSignature.replaceAll("\uFFFC", "");
			Spanned spannedSignature = HtmlUtils.toSpanned(baseSignature, this);
			signatureView.setText(spannedSignature);			
			bottomBar.setBackgroundColor(Color.rgb(0xcf, 0xcf, 0xcf));
			actionButton.setText(R.string.create_action);
			actionButton.setEnabled(false);
			cancelButton.setVisibility(View.GONE);
			cancelButton.setEnabled(false);
			extraButton.setEnabled(true);			
		} else {
			// Hides the keyboard from whichever input holds the input method; if neither of the
			// first two does, replyToInput is used as the target.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				if (imm.isActive(displayNameInput)) {
					KeyboardUtils.hideKeyboard(this, (View)displayNameInput);
				} else if (imm.isActive(emailAddressInput)) {
					KeyboardUtils.hideKeyboard(this, (View)emailAddressInput);
				} else {
					KeyboardUtils.hideKeyboard(this, (View)replyToInput);
				}
			}
			
			scrollView.setVisibility(View.GONE);
			bottomBar.setBackgroundResource(R.drawable.bottom_bar_background);
			actionButton.setText(R.string.create_action);
			actionButton.setEnabled(true);
			cancelButton.setVisibility(View.GONE);
			cancelButton.setEnabled(false);
			extraButton.setEnabled(false);
		}
		
	}
	
	public static void start(Context context, long accountId) {
		Intent intent = new Intent(context, MailAccountSetupEmailAlias.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.zendato.email.account.alias.accountId", accountId);
		context.startActivity(intent);
	}
		
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);
	
	private ConfirmListener inputListener = new InputChangeHandler(this);
	private TextWatcher textWatcher = new TextChangeHandler(this);
	private View.OnClickListener clickListener = new ClickHandler(this);
	
	/**
	 * With createNew, closing is handed to CloseEditorRunnable on the UI thread. Otherwise back
	 * works in two steps: from either editor mode it returns to the list, and only from the list
	 * does FinishRunnable close the activity.
	 */
	void closeEditor(boolean createNew) {
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (imm.isActive(displayNameInput)) {
				KeyboardUtils.hideKeyboard(this, (View)displayNameInput);
			} else if (imm.isActive(emailAddressInput)) {
				KeyboardUtils.hideKeyboard(this, (View)emailAddressInput);
			} else {
				KeyboardUtils.hideKeyboard(this, (View)replyToInput);
			}
		}

		if (createNew) {
			runOnUiThread(new CloseEditorRunnable(this));
		} else {
			if (mode != 0) {
				setMode(0);
			} else {
				runOnUiThread(new FinishRunnable(this));
			}
		}
		
	}
	
	// Enables the action button only when display name and address are valid
	void onValidateFields() {
		boolean valid;
		// Both inputs must pass DateUtils.isValidInput. The reply-to input is not checked, so it
		// may stay empty.
		if (DateUtils.isValidInput(displayNameInput) && DateUtils.isValidInput(emailAddressInput)) {
			valid = true;
		} else {
			valid = false;
		}
		new StringBuilder("onValidateFields - Check Fields, valid=[").append(valid).append("]");
		Logger.trace();
		actionButton.setEnabled(valid);
	}
	
	String signature = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results without data are ignored, so the current signature stays.
		if (resultCode == RESULT_CANCELED || data == null) {
			return;
		}
		
		// Signature editor result
		if (requestCode == 7) {
			// A missing extra becomes an empty string, so signature.replaceAll below cannot throw
			// on null.
			signature = data.getStringExtra("com.zendato.email.MailHtmlEditor.signature.new");
			if (signature == null) {
				signature = "";
			}
			
			Spanned spanned = HtmlUtils.toSpanned(signature.replaceAll("\uFFFC", ""), this);
			signatureView.setText(spanned);
		}
	}
	
	// Initial Create -------------------------------------------------------------
	
	@Override
	protected final int getLayoutId() {
		return R.layout.mail_account_setup_email_alias;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		final Intent intent = getIntent();
		// -1 is the default when the extra is absent; the id goes straight to
		// Account.restoreWithId, and the account is dereferenced right after.
		accountId = intent.getLongExtra("com.zendato.email.account.alias.accountId", -1L);
		account = Account.restoreWithId(accountId);

		// Same fallback as new mode but without the empty-string step, so signature holds whatever
		// getDefaultSignature returns when the account has none.
		if (TextUtils.isEmpty(account.getSignature())) {
			signature = AppSettings.getInstance(this).getDefaultSignature();
		} else {
			signature = account.getSignature();
		}
		
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		titleView = (TextView)findViewById(R.id.text_title_name);
		// Only the title view is null-checked; every other view below is dereferenced directly.
		if (titleView != null) {
			titleView.setText(account.displayName);
		}
		backButton = (TextView)findViewById(R.id.btn_title_back);
		backButton.setOnClickListener(clickListener);
		
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		bottomBar = (LinearLayout)findViewById(R.id.layout_bottom_bar);
		
		// Object initialization	 
		scrollView.setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);
		
		displayNameInput = (EditTextInput)findViewById(R.id.edit_text_displayname);
		emailAddressInput = (EditTextInput)findViewById(R.id.edit_text_emailaddress);
		replyToInput = (EditTextInput)findViewById(R.id.edit_text_replyto);
		signatureView = (TextView)findViewById(R.id.text_signature);
		
		displayNameInput.addTextChangedListener(textWatcher);
		emailAddressInput.addTextChangedListener(textWatcher);
		displayNameInput.setBackKeyListener(inputListener);
		emailAddressInput.setBackKeyListener(inputListener);
		replyToInput.setBackKeyListener(inputListener);
		
		signatureView.setOnClickListener(clickListener);
		
		actionButton = (TextView)findViewById(R.id.dialog_button1);
		cancelButton = (TextView)findViewById(R.id.dialog_button2);
		extraButton = (TextView)findViewById(R.id.dialog_button3);
		actionButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		extraButton.setOnClickListener(clickListener);
		
		// Must run after every view that setMode touches has been looked up. It starts the screen
		// in list mode with the editor hidden.
		setMode(0);
		
		listView = getListView();
		listView.setOnItemClickListener(itemClickListener);
		// Keeps focus on whole rows so taps reach itemClickListener rather than child views.
		listView.setItemsCanFocus(false);
		listAdapter = createAdapter(this);
		setListAdapter(listAdapter);
		
		loadAliasesTask = new LoadAliasesTask(this);
		loadAliasesTask.execute(new Void[0]);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		
		// Back presses go to closeEditor(false) instead of the default handler, so the first press
		// leaves the editor and a press from the list finishes the activity.
		if (KeyEvent.ACTION_DOWN == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
			new StringBuilder("onKeyDown - keyCode=[").append(keyCode).append("]");
			Logger.trace();
			
			closeEditor(false);
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		
		return retValue;
	}

	// List Interface -------------------------------------------------------
	
	@Override
	protected final View createItemView(ViewGroup root) {	
		return inflater.inflate(R.layout.cell_email_alias_list_item, root, false);
	}

	@Override
	protected final void bindView(View view, Cursor cursor) {
		// The cursor supplies the display name in column 1 and the address in column 2. Any
		// failure is logged, so a bad row leaves its view unfilled instead of stopping the list.
		try {
			if (view == null) {
				view = inflater.inflate(R.layout.cell_email_alias_list_item, null);
			}
			
			String displayName = cursor.getString(1);
			String emailAddress = cursor.getString(2);
					
			TextView displayNameView = (TextView)view.findViewById(R.id.text_display_name);
			TextView emailAddressView = (TextView)view.findViewById(R.id.text_email_address);
			
			displayNameView.setText(displayName);
			emailAddressView.setText(emailAddress);
			
		} catch (Exception e) {
			Logger.error("MailAccountSetupEmailAlias", "onBindView - Exception=[" + e.getMessage() + "]", e);
		}
		
	}
	
}
