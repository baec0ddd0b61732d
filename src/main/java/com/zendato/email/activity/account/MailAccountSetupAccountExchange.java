/*
 * Shows the Exchange account settings form: sender name, address, domain, user name, password,
 * server, label, and SSL and trust-certificate check boxes. startForAccount launches it with an
 * Account parcel. When that account is an Exchange account, mode 1 prefills the form from its
 * receive HostAuth; otherwise the form starts empty with SSL checked. A shared
 * ExchangeFieldWatcher and an ActivityStack click listener each receive this activity and use its
 * package-visible fields, and the watcher drives onValidateFields. onDestroy cancels the running
 * check task.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.common.Logger;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.provider.AccountTypeProvider;
import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.EmailContent.HostAuth;
import com.zendato.email.util.InputValidator;

/**
 * Activity for setup Exchange account config.
 */
public class MailAccountSetupAccountExchange extends MailAccountSetupActivity{

	//******************************************************************
	// UI Vars
	//******************************************************************
	// Layout - Title Bar
	private TextView titleText;
	private TextView backButton;
	/**
	 * Package-visible for the listeners; enabled only through onValidateFields.
	 */
	TextView nextButton;

	// Layout - Account Info
	private TextView senderNameLabel;
	private TextView addressLabel;
	private TextView domainLabel;
	private TextView userNameLabel;
	private TextView passwordLabel;
	private TextView serverLabel;
	private TextView labelLabel;
	
	// Edit Text
	EditText senderNameField;
	EditText addressField;
	/**
	 * Not registered with the field watcher and not required by onValidateFields, so domain edits
	 * never change whether Next is enabled.
	 */
	EditText domainField;
	EditText userNameField;
	EditText passwordField;
	EditText serverField;
	EditText labelField;

	// Check Box - Secure Connection
	CheckBox sslCheckBox;
	CheckBox trustCertCheckBox;

	//******************************************************************
	// Account Setting Vars
	//******************************************************************
	// Provider
	AccountTypeProvider providerTemplates = new AccountTypeProvider();
	
	// Loading Mode
	Account account;
	boolean enabledFlag;
	/**
	 * 0 means new-account defaults and 1 means editing an existing Exchange account loaded from
	 * the intent.
	 */
	int mode = 0;
	
	//******************************************************************
	// Members
	//******************************************************************
	// Field Watcher
	private TextWatcher fieldWatcher = new ExchangeFieldWatcher(this);
	
	//******************************************************************
	// Task & Util
	//******************************************************************
	// Check Task
	ExchangeCheckTask checkTask;
	
	ThemedDialog pendingTask;
	
	//******************************************************************
	// Click Event Listener
	//******************************************************************
	private View.OnClickListener clickListener = new ActivityStack(this);
	
	//******************************************************************
	// Intent
	//******************************************************************
	public static void startForAccount(Activity activity, Account account) {
		// The account travels as a parcelable extra and is read back in onCreate under the same
		// key.
		Intent intent = new Intent(activity, MailAccountSetupAccountExchange.class);
		intent.putExtra("com.zendato.email.account", account);
		// Request code 0 is the code the caller's onActivityResult receives when this screen
		// finishes.
		activity.startActivityForResult(intent, 0);
	}

	// Enables the next button only when the required fields are filled
	void onValidateFields() {
		// User name, address, password, server and label must be non-empty; sender name and domain
		// may stay empty.
		boolean valid = InputValidator.hasText(userNameField) && InputValidator.hasText(addressField)
				&& InputValidator.hasText(passwordField) && InputValidator.hasText(userNameField)
				&& InputValidator.hasText(passwordField) && InputValidator.hasText(serverField)
				&& InputValidator.hasText(labelField);
		new StringBuilder()
		.append("onValidateFields - Check Fields, valid=[").append(valid).append("]");
		Logger.trace();
		nextButton.setEnabled(valid);
	}
	
	//******************************************************************
	// Override
	//******************************************************************	
	/**
	 * Called when the activity is first created.
	 */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_account_setup_account_exchange);
		
		Logger.trace();

		//******************************************************************
		// Init Intent
		//******************************************************************
		this.account = getIntent().getParcelableExtra("com.zendato.email.account");
		
		// Any other account, including a non-Exchange one, leaves mode 0 and gets the new-account
		// defaults.
		if(this.account != null && this.account.isExchangeAccount())
		{
			this.mode = 1;
		}

        //******************************************************************
		// Init Layout - Title Bar
		//******************************************************************
        titleText = (TextView) this.findViewById(R.id.text_title_name);
        backButton = (TextView) this.findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(clickListener);
        
        nextButton = (TextView) this.findViewById(R.id.btn_title_next);
        nextButton.setOnClickListener(clickListener);
        
        // Layout - Account Info
        senderNameLabel = (TextView) this.findViewById(R.id.text_sender_name);
        addressLabel = (TextView) this.findViewById(R.id.text_user_address);
        domainLabel = (TextView) this.findViewById(R.id.text_user_domain);
        userNameLabel = (TextView) this.findViewById(R.id.text_user_name);
        passwordLabel = (TextView) this.findViewById(R.id.text_user_password);
        serverLabel = (TextView) this.findViewById(R.id.text_user_server);
        labelLabel = (TextView) this.findViewById(R.id.text_user_label);
        
        // OR-ing in FAKE_BOLD_TEXT_FLAG keeps the view's existing paint flags while adding
        // synthetic bold.
        titleText.setPaintFlags(titleText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        senderNameLabel.setPaintFlags(senderNameLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        addressLabel.setPaintFlags(addressLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        domainLabel.setPaintFlags(domainLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        userNameLabel.setPaintFlags(userNameLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        passwordLabel.setPaintFlags(passwordLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        serverLabel.setPaintFlags(serverLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        labelLabel.setPaintFlags(labelLabel.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        
        // Edit Text
        senderNameField = (EditText) this.findViewById(R.id.edit_sender_name);
        addressField = (EditText) this.findViewById(R.id.edit_user_address);
        domainField = (EditText) this.findViewById(R.id.edit_user_domain);
        userNameField = (EditText) this.findViewById(R.id.edit_user_name);
        passwordField = (EditText) this.findViewById(R.id.edit_user_password);
        serverField = (EditText) this.findViewById(R.id.edit_user_server);
        labelField = (EditText) this.findViewById(R.id.edit_user_label);
        
        // Secure Connection
        sslCheckBox = (CheckBox) this.findViewById(R.id.check_proto_ssl);
        trustCertCheckBox = (CheckBox) this.findViewById(R.id.check_proto_truscert);
        sslCheckBox.setOnClickListener(clickListener);
        trustCertCheckBox.setOnClickListener(clickListener);
        
        // Field Watcher
        senderNameField.addTextChangedListener(fieldWatcher);
        addressField.addTextChangedListener(fieldWatcher);
        userNameField.addTextChangedListener(fieldWatcher);
        passwordField.addTextChangedListener(fieldWatcher);
        serverField.addTextChangedListener(fieldWatcher);
        labelField.addTextChangedListener(fieldWatcher);
        
        //******************************************************************
		// Init Layout - Resource
		//******************************************************************
        if(!ThemeManager.isCustomTheme())
        {
			LinearLayout titleBarLayout = ((LinearLayout) this.findViewById(R.id.layout_title_bar));
			titleBarLayout.setBackgroundDrawable(this.getResources().getDrawable(resourceHelper.resolveResource(R.drawable.title_bar_background)));
			this.backButton.setBackgroundResource(resourceHelper.resolveResource(R.xml.btn_title_back));
			this.nextButton.setBackgroundResource(resourceHelper.resolveResource(R.xml.btn_normal_small));
        }
		
		//******************************************************************
		// Set Default UI
		//******************************************************************
		if( (this.mode == 1) && this.account != null)
		{
			// Return Reference
			HostAuth authHost = this.account.hostAuthRecv;
			if(authHost == null)
			{
		    	authHost = HostAuth.restoreById(this.account.hostAuthKeyRecv);
			}	
			
			// When neither source yields a HostAuth the activity finishes, and nothing after this
			// branch fills in the form.
			if(authHost == null)
			{
				Logger.error("MailAccountSetupAccountExchange", new StringBuilder()
				.append("onCreate - [SETUP_ACCOUNT_ACTION_UPDATE] authHost Is NULL, ")
				.append("mAccount.mHostAuthKeyRecv=[")
				.append(this.account.hostAuthKeyRecv)
				.append("]")
				.toString());
				
				finish();
			}
			else
			{			
				String username = authHost.login;
				if (username != null) 
				{
			    	Logger.error("MailAccountSetupAccountExchange", new StringBuilder()
	    			.append("onCreate - [SETUP_ACCOUNT_ACTION_UPDATE] authHost.mLogin=[")
	    			.append(username)
	    			.append("]")
	    			.toString());					
		
					// Split Domain, User Name
					int separatorIndex = username.indexOf('\\');	
					if (separatorIndex > 0) 
					{
				    	domainField.setText(username.substring(0, separatorIndex));
				    	userNameField.setText(username.substring(separatorIndex + 1));
					} 
					else
					{
						userNameField.setText(username);
					}
				}
				
				// The password field is left empty when the stored password is null.
				if (authHost.password != null) 
				{
					passwordField.setText(authHost.password);
				}
	
				// The display name fills both the title and the label field.
				titleText.setText(this.account.getDisplayName());
			
				serverField.setText(authHost.serverAddress);
				senderNameField.setText(this.account.getSenderName());
				addressField.setText(this.account.getEmailAddress());
				labelField.setText(this.account.getDisplayName());
				
				// Each flag is tested by bit mask, e.g. flags 9 checks both boxes, flags 8 checks
				// only trust certificates, and flags 0 checks neither.
				boolean secureFlag = (authHost.flags & 1) != 0;
				boolean trustCertsFlag = (authHost.flags & 8) != 0;
				
				sslCheckBox.setChecked(secureFlag);
				trustCertCheckBox.setChecked(trustCertsFlag);
			}
		}
		else
		{
			// New account: SSL on by default
			sslCheckBox.setChecked(true);
			// Certificate trust stays off by default and must be turned on explicitly.
			trustCertCheckBox.setChecked(false);
			
			// Keeps the label field empty for a new account when it starts blank.
			if(AccountFieldWatcher.isBlank(labelField.getText().toString()))
			{
				labelField.setText("");
			}
		}    	
	}	
   
    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancel Task
		if(checkTask != null && !checkTask.isCancelled()) this.checkTask.cancel(true);		
	}
}
