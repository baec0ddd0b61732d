/*
 * Shows the form where a user types the user name, email address, password and label for a new
 * mail account. onCreate reads a provider id from the launching intent. The id
 * "com.zendato.email.Manual" selects manual mode (setupMode 2), which shows the POP3/IMAP tabs.
 * Any other non-null id selects template mode (setupMode 0), which looks up an AccountTemplate and
 * prefills the title and label. A shared AccountFieldWatcher and AccountClickListener each receive
 * this activity and work through its package-visible fields, with the watcher feeding
 * onValidateFields. onDestroy stops the check task and dismisses the pending dialog.
 */
package com.zendato.email.activity.account;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.common.Logger;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.provider.AccountTemplate;
import com.zendato.email.provider.AccountTypeProvider;
import com.zendato.email.util.InputValidator;
import com.zendato.email.util.KeyboardUtil;

/**
 * Activity for setup account. 
 */
public class MailAccountSetupAccount extends MailAccountSetupActivity {	
	/**
	 * Template source; used only in template mode to resolve providerId into an AccountTemplate.
	 */
	AccountTypeProvider providerTemplates = new AccountTypeProvider();

	// Layout ID
	private View titleBar = null;
	private TextView titleText = null;
	private TextView backButton = null;
	/**
	 * Package-visible so the listeners can reach it; onValidateFields is the only place here that
	 * changes its enabled state.
	 */
	TextView nextButton = null;

	private LinearLayout protocolTabLayout = null;
	/**
	 * The POP3 tab starts with the enabled background and the IMAP tab with the disabled one, so
	 * POP3 appears selected when the tabs are shown.
	 */
	TextView pop3Tab = null;
	TextView imapTab = null;

	EditText userNameField = null;
	EditText emailAddressField = null;
	EditText passwordField = null;
	
	EditText labelField = null;

	// Mode Item	
	private String providerId = null;
	/**
	 * Set only in template mode when a template is found; stays null in manual mode or when the
	 * lookup fails.
	 */
	AccountTemplate accountTemplate = null;
	
	//******************************************************************
	// Start State
	//******************************************************************
	// Pending State
	int pendingState = 0;
	
	// Setup Mode
	int setupMode = 2;	
	
	//******************************************************************
	// Members
	//******************************************************************
	// Field Watcher
	private TextWatcher fieldWatcher = new AccountFieldWatcher(this);

	//******************************************************************
	// Task & Util
	//******************************************************************
	// Check
	AccountCheckTask checkTask = null;
	
	/**
	 * Dialog owned by this activity; onDestroy cancels it and clears the reference so it is not
	 * cancelled twice.
	 */
	ThemedDialog pendingTask = null;
		
	//******************************************************************
	// Click Event Listener
	//******************************************************************
	private View.OnClickListener clickListener = new AccountClickListener (this);

	//******************************************************************
	// UI
	//******************************************************************
	final void closeWithAnimation() {
		// overridePendingTransition must follow finish() so the slide animation replaces the
		// default exit transition.
		finish();	
		this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

	// Enables the next button only when all input fields are filled
	void onValidateFields() {
		// Every one of the four fields must hold text; one empty field keeps Next disabled, e.g. a
		// filled name, address and password with an empty label gives valid=false.
		boolean valid = InputValidator.hasText(userNameField) && InputValidator.hasText(emailAddressField)
				&& InputValidator.hasText(passwordField) && InputValidator.hasText(labelField);
		new StringBuilder ()
		.append("onValidateFields - Check Fields, valid=[").append(valid).append("]");
		Logger.trace();
		nextButton.setEnabled(valid);
	}

	// Hides the soft keyboard if one of the input fields holds it
	void hideKeyboard() {
		// The fields are checked in a fixed order and only the first one holding the input method
		// is used to hide the keyboard; if none holds it, nothing happens.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			if (inputMethodManager.isActive(userNameField)) {
				KeyboardUtil.hideKeyboard(this, userNameField);
			} else if (inputMethodManager.isActive(emailAddressField)) {
				KeyboardUtil.hideKeyboard(this, emailAddressField);
			} else if (inputMethodManager.isActive(passwordField)) {
				KeyboardUtil.hideKeyboard(this, passwordField);
			} else if (inputMethodManager.isActive(labelField)) {
				KeyboardUtil.hideKeyboard(this, labelField);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// With a fixed orientation the title bar keeps the portrait background chosen in onCreate,
		// so rotation must not swap it.
		if(isFixedOrientation) return;
		
		// Orientations other than portrait and landscape match no case and leave the background
		// unchanged.
		switch(newConfig.orientation){
			case Configuration.ORIENTATION_PORTRAIT:{
				Logger.trace();
				titleBar.setBackgroundResource(resourceHelper.resolveResource(R.drawable.title_bar_background));
				break;
			}
			case Configuration.ORIENTATION_LANDSCAPE: {
				Logger.trace();
				titleBar.setBackgroundResource(resourceHelper.resolveResource(R.drawable.title_bar_background_land));
				break;
			}
		}
	}	
		
	/**
	 * Called when the activity is first created.
	 */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_account_setup_account);
        
		Logger.trace();

        //******************************************************************
		// Init Intent
		//******************************************************************
		providerId = getIntent().getStringExtra("com.zendato.email.PROVIDER_ID");
		
		// The constant is compared first so a null providerId does not throw; null falls into the
		// else branch and is then rejected below.
		if("com.zendato.email.Manual".equals(providerId)){
			new StringBuilder ()
			.append("setExtraValues ")
			.append("[REQUEST_CODE_MANUAL_ACCOUNTWIZARD] - ")
			.append("mExtraDomain=[")
			.append(providerId)
			.append("], ");
			Logger.trace();
			setupMode = 2;
		}
		else{
			new StringBuilder ()
			.append("setExtraValues ")
			.append("[REQUEST_CODE_AUTO_ACCOUNTWIZARD] - ")
			.append("mExtraDomain=[")
			.append(providerId)
			.append("]");
			Logger.trace();				
			setupMode = 0;
		}
		
		// This check comes after the mode is chosen but before any view lookup, so a missing
		// provider id ends the activity without building the UI.
		if(providerId == null)
		{
			Logger.error("MailAccountSetupAccount", "onCreate - PrividerId Is NULL -> Call Destroy !!!");
			finish();
			
			return;
		}        

        //******************************************************************
		// Init Layout
		//******************************************************************
        titleBar = (LinearLayout) this.findViewById(R.id.layout_title_bar);
        titleText = (TextView) this.findViewById(R.id.text_title_name);
        backButton = (TextView) this.findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(clickListener);
        
        nextButton = (TextView) this.findViewById(R.id.btn_title_next);
        nextButton.setOnClickListener(clickListener);
        
        // Account Infor
        protocolTabLayout = (LinearLayout) this.findViewById(R.id.layout_tab_protocol);
        pop3Tab = (TextView) this.findViewById(R.id.btn_tab_pop3);
        imapTab = (TextView) this.findViewById(R.id.btn_tab_imap);
        pop3Tab.setOnClickListener(clickListener);
        imapTab.setOnClickListener(clickListener);        

        userNameField = (EditText) this.findViewById(R.id.edit_user_name);
        emailAddressField = (EditText) this.findViewById(R.id.edit_user_address);
        passwordField = (EditText) this.findViewById(R.id.edit_user_password);
        labelField = (EditText) this.findViewById(R.id.edit_user_label);
        
        // Field Watcher
        userNameField.addTextChangedListener(fieldWatcher);
        emailAddressField.addTextChangedListener(fieldWatcher);
        passwordField.addTextChangedListener(fieldWatcher);
        labelField.addTextChangedListener(fieldWatcher);
               
        userNameField.addTextChangedListener(fieldWatcher);

		//******************************************************************
		// Resource
		//******************************************************************
        Configuration conf = new Configuration(this.getResources().getConfiguration());
		// A fixed orientation is treated as portrait, matching the early return in
		// onConfigurationChanged.
		if(isFixedOrientation) conf.orientation = Configuration.ORIENTATION_PORTRAIT;
		
		switch (conf.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:{
				titleBar.setBackgroundResource(resourceHelper.resolveResource(R.drawable.title_bar_background));
				break;
			}
			case Configuration.ORIENTATION_LANDSCAPE: {
				titleBar.setBackgroundResource(resourceHelper.resolveResource(R.drawable.title_bar_background_land));
				break;
			}
		}

		backButton.setBackgroundResource(resourceHelper.resolveResource(R.xml.btn_title_back));
		nextButton.setBackgroundResource(resourceHelper.resolveResource(R.xml.btn_normal_small));

		// Selects the drawable through resourceHelper so the initial tab look follows the current
		// theme.
		pop3Tab.setBackgroundDrawable(getResources().getDrawable(resourceHelper.resolveResource(R.drawable.btn_tab_enable)));
		imapTab.setBackgroundDrawable(getResources().getDrawable(resourceHelper.resolveResource(R.drawable.btn_tab_disable)));

		//******************************************************************
		// Init UI
		//******************************************************************
		switch(this.setupMode)
		{
			// If findTemplate returns null, the title and label keep their layout defaults and
			// accountTemplate stays null.
			case 0:
			{
				AccountTemplate accountTemplate_temp = providerTemplates.findTemplate(this,providerId);
				if(accountTemplate_temp != null)
				{
					new StringBuilder ()
					.append("onCreate - Get Account Template, ")
					.append("mLabel=[").append(accountTemplate_temp.label).append("]");		
					Logger.trace();
					
					this.titleText.setText(accountTemplate_temp.label);
					
					// A blank template label leaves the field empty, so the watcher keeps Next
					// disabled until the user types a label.
					if(!AccountFieldWatcher.isBlank(accountTemplate_temp.label))
					{
					    this.labelField.setText(accountTemplate_temp.label);
					}
					else
					{
						this.labelField.setText("");
					}
					this.accountTemplate = accountTemplate_temp;
				}
				
				break;
			}
			// Manual mode has no template, so the protocol tabs are shown for the user to choose
			// POP3 or IMAP.
			default:
			{
				// Show Tab
				this.protocolTabLayout.setVisibility(View.VISIBLE);
				
				break;
			}
		}
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancel Task
		if(checkTask != null && !checkTask.isCancelled()) checkTask.cancel(true);	
		
		if(pendingTask != null){
		    pendingTask.cancel();
		    pendingTask = null;
		}
	}

    //******************************************************************
  	// Key Event
    //******************************************************************
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    	boolean returnSuper = true;
    	
    	// Only ACTION_DOWN is handled; other actions pass straight to super.
    	if (event.getAction() == KeyEvent.ACTION_DOWN) {
    		switch (keyCode){
	    		case KeyEvent.KEYCODE_BACK:{
	    			new StringBuilder ()
	    			.append("onKeyDown - ")
	    			.append("keyCode=[").append(keyCode).append("]");
	    			Logger.trace();

	    			// The back key closes with the slide animation and returns false, which keeps
	    			// super from running its default back handling a second time.
	    			closeWithAnimation();  			
	    			returnSuper = false;
	    			
	    			break;
    			}
		    	default:{
		    		returnSuper = true;
		    		
		    		break;
		    	}
    		}
    	}

    	if(returnSuper )
    		return super.onKeyDown(keyCode, event);
    	else
    		return false;
    }
}
