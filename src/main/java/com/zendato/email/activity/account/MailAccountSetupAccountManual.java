/*
 * Shows an editable form for an email account's identity, incoming server (POP3 or IMAP) and
 * outgoing SMTP server, filled from an account passed in the launching Intent. onCreate reads the
 * account and looks up the views. It then parses the store URI into the incoming fields and calls
 * populateAccountFields to parse the sender URI into the outgoing fields. buildOutgoingUri
 * assembles an SMTP URI from the outgoing fields in the same user-info layout. Each security
 * spinner value (0 to 4) indexes the parallel scheme and default-port arrays of its protocol.
 * accountKind and isImport decide which outgoing credentials are filled and whether back sets a
 * cancel result.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.item.SpinnerItem;
import com.zendato.email.common.Logger;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.framework.ItemArrayAdapter;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.util.DateUtils;
import com.zendato.email.util.EmailUtility;

import java.net.URI;
import java.net.URISyntaxException;

public class MailAccountSetupAccountManual extends MailAccountSetupActivity {
    private View titleBar = null;
    private TextView titleName = null;
    private TextView backButton = null;
    TextView nextButton = null;
    TextView userAddressText = null;
    private TextView outgoingAuthLabel = null;

    EditText userNameField = null;
    EditText userAddressField = null;
    EditText userLabelField = null;

    EditText incomingUsernameField = null;
    EditText incomingPasswordField = null;
    EditText incomingServerField = null;
    EditText incomingPortField = null;
    Spinner incomingSecureSpinner = null;
    // for IMAP
    private LinearLayout imapPathLayout = null;
    EditText imapPathField = null;

    EditText outgoingUsernameField = null;
    EditText outgoingPasswordField = null;
    EditText outgoingServerField = null;
    EditText outgoingPortField = null;
    Spinner outgoingAuthSpinner = null;
    Spinner outgoingSecureSpinner = null;

    /**
     * Account read from the com.zendato.email.account extra; when it is null, onCreate stops after
     * setting the content view and none of the view fields are assigned.
     */
    EmailContent.Account account = null;
    /**
     * 1 when the account reports isSaved(), otherwise 0. A value of 1 fills the saved outgoing
     * password and auth type, shows the auth controls, and makes back set RESULT_CANCELED.
     */
    int accountKind = 0;
    /**
     * Each port and scheme array is indexed by a security spinner value from buildSecurityOptions,
     * in this order: none, SSL, SSL trusting all certificates, TLS, TLS trusting all certificates.
     * For example, value 1 gives scheme pop3+ssl+ and port 995.
     */
    static final int[] pop3DefaultPorts = { 110, 995, 995, 110, 110 };
    static final String[] pop3Schemes = {"pop3", "pop3+ssl+", "pop3+ssl+trustallcerts", "pop3+tls+", "pop3+tls+trustallcerts"};
    /**
     * 0 when the store URI scheme starts with pop3, otherwise 1 (IMAP). It picks which scheme and
     * port arrays the incoming side uses.
     */
    int protocolKind = 0;
    static final int[] imapDefaultPorts = { 143, 993, 993, 143, 143 };
    static final String[] imapSchemes = {"imap", "imap+ssl+", "imap+ssl+trustallcerts", "imap+tls+", "imap+tls+trustallcerts"};
    static final int[] smtpDefaultPorts = { 587, 465, 465, 587, 587 };
    static final String[] smtpSchemes = {"smtp", "smtp+ssl+", "smtp+ssl+trustallcerts", "smtp+tls+", "smtp+tls+trustallcerts"};

    /**
     * Set from the com.zendato.email.import extra; lets an unsaved account still get its outgoing
     * username filled.
     */
    private boolean isImport = false;
    private TextWatcher fieldWatcher = new FieldTextWatcher(this);
    /**
     * Both are cancelled and set back to null in onDestroy.
     */
    PendingWork pendingWork = null;
    ThemedDialog pendingRequest = null;
    private View.OnClickListener clickListener = new SetupClickListener(this);

    /**
     * Passes the account in the com.zendato.email.account extra with request code 2. Back on a
     * saved account returns RESULT_CANCELED to the caller.
     */
    public static void startForResult(Activity activity, EmailContent.Account account) {
        Intent actIntent = new Intent(activity, MailAccountSetupAccountManual.class);
        actIntent.putExtra("com.zendato.email.account", account);
        activity.startActivityForResult(actIntent, 2);
    }

    public static void start(Context context, EmailContent.Account account) {
        Intent actIntent = new Intent(context, MailAccountSetupAccountManual.class);
        actIntent.putExtra("com.zendato.email.account", account);
        context.startActivity(actIntent);
    }

    // Enables the next button only when every required field has text
    void validateFields() {
        // The outgoing username, outgoing password and IMAP path are not among the checked fields,
        // so the button can be enabled while they are empty.
        boolean valid = DateUtils.hasText(userNameField) && DateUtils.hasText(userAddressField)
                && DateUtils.hasText(userLabelField) && DateUtils.hasText(incomingUsernameField)
                && DateUtils.hasText(incomingPasswordField) && DateUtils.hasText(incomingServerField)
                && DateUtils.hasText(incomingPortField) && DateUtils.hasText(outgoingServerField)
                && DateUtils.hasText(outgoingPortField);
        new StringBuilder("onValidateFields - Check Fields, valid=[").append(valid).append("]");
        Logger.debug();
        nextButton.setEnabled(valid);
    }

    /**
     * Same extra as start, plus the import flag, which populateAccountFields checks for unsaved
     * accounts.
     */
    public static void startImport(Context context, EmailContent.Account account) {
        Intent actIntent = new Intent(context, MailAccountSetupAccountManual.class);
        actIntent.putExtra("com.zendato.email.import", true);
        actIntent.putExtra("com.zendato.email.account", account);
        context.startActivity(actIntent);
    }

    /**
     * Item values 0 to 4 equal the indexes of the scheme and default-port arrays, so a selected
     * item's value is used directly as an array index. Each security spinner gets its own new
     * array from this method.
     */
    private SpinnerItem[] buildSecurityOptions() {
        return new SpinnerItem[]{
                new SpinnerItem(0, getString(R.string.account_setup_incoming_security_none_label)),
                new SpinnerItem(1, getString(R.string.account_setup_incoming_security_ssl_label)),
                new SpinnerItem(2, getString(R.string.account_setup_incoming_security_ssl_trust_certificates_label)),
                new SpinnerItem(3, getString(R.string.account_setup_incoming_security_tls_label)),
                new SpinnerItem(4, getString(R.string.account_setup_incoming_security_tls_trust_certificates_label))};
    }

    /**
     * Fills the outgoing section from the sender URI, whose user info holds name, encoded password
     * and auth type separated by colons. It must run after onCreate has found the outgoing views.
     */
    private void populateAccountFields() throws URISyntaxException {
		URI uri = new URI(account.getSenderUri());
		String userName = null;
		String userPassword = null;
		// Stays AUTOMATIC unless a saved account's user info has a third part.
		String authType = "AUTOMATIC";

		if (accountKind == 1) {
			if (uri.getUserInfo() != null) {
				// For example, user info bob:xyz:LOGIN gives username bob, the decoded form of xyz
				// as password, and auth type LOGIN. User info of just bob fills only the username.
				String[] userInfoParts = uri.getUserInfo().split(":");
				userName = userInfoParts[0];
				outgoingUsernameField.setText(userName);
				if (userInfoParts.length > 1) {
					userPassword = userInfoParts[1];
					outgoingPasswordField.setText(EmailUtility.decodePassword(userPassword));
				}
				if (userInfoParts.length > 2) {
					authType = userInfoParts[2];
				}
			}
			outgoingAuthLabel.setVisibility(View.VISIBLE);
			outgoingAuthSpinner.setVisibility(View.VISIBLE);
		} else {
			// For an unsaved account, only an imported one gets its outgoing username; the
			// password and auth type are not read.
			if (isImport && uri.getUserInfo() != null) {
				String[] userInfoParts = uri.getUserInfo().split(":");
				userName = userInfoParts[0];
				outgoingUsernameField.setText(userName);
			}
			outgoingAuthLabel.setVisibility(View.INVISIBLE);
			outgoingAuthSpinner.setVisibility(View.GONE);
		}

		// These values are what buildOutgoingUri writes back as the third user-info part.
		SpinnerItem[] items = new SpinnerItem[]{
				new SpinnerItem("AUTOMATIC", getString(R.string.account_setup_outgoing_authentication_automatic)),
				new SpinnerItem("PLAIN", "PLAIN"),
				new SpinnerItem("LOGIN", "LOGIN"),
				new SpinnerItem("CRAM-MD5", "CRAM-MD5"),
		};

		ItemArrayAdapter authAdapter = new ItemArrayAdapter(this, R.layout.spinner_label_item, items);
		outgoingAuthSpinner.setAdapter(authAdapter);
		SpinnerItem.selectItem(outgoingAuthSpinner, authType);

        ItemArrayAdapter securityAdapter = new ItemArrayAdapter(this, R.layout.spinner_label_item, buildSecurityOptions());
        outgoingSecureSpinner.setAdapter(securityAdapter);
        outgoingSecureSpinner.setOnItemSelectedListener(new OutgoingSecurityListener(this));

        // Compares the whole scheme with each entry, and the matching index is the spinner value;
        // for example, smtp+tls+ selects item 3. With no match, no selection is made here.
        for (int i = 0; i < smtpSchemes.length; i++) {
            if (smtpSchemes[i].equals(uri.getScheme())) {
                SpinnerItem.selectItem(outgoingSecureSpinner, i);
            }
        }

        outgoingServerField.setText(uri.getHost());

        // Compute useful info about our URI
        boolean isPortExplicitlySet = (uri.getPort() != -1);

        int defaultPort = -1;
        // java.net.URI returns -1 from getPort when the URI has no port. In that case the port
        // comes from the selected security value; for example, value 1 gives 465.
        if (isPortExplicitlySet == false) {
        	// The port wasn't explicitly set, we'll compute its value
        	SpinnerItem item = (SpinnerItem) outgoingSecureSpinner.getSelectedItem();
        	int securityType =(Integer) item.value;
        	defaultPort = smtpDefaultPorts[securityType];
        	outgoingPortField.setText(Integer.toString(defaultPort));
        } else {
        	outgoingPortField.setText(Integer.toString(uri.getPort()));
        }
    }

    /**
     * overridePendingTransition is called right after finish so that the closing screen slides out
     * to the right.
     */
    final void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    // Builds the outgoing (transport) URI from the entered fields
    URI buildOutgoingUri() throws URISyntaxException {
        // The security value indexes smtpSchemes, so the spinner must already hold an adapter from
        // populateAccountFields.
        int securityType = (Integer) ((SpinnerItem) outgoingSecureSpinner.getSelectedItem()).value;
        String userName = outgoingUsernameField.getText().toString().trim();
        String userPassword = EmailUtility.encrypt(outgoingPasswordField.getText().toString().trim());
        String serverName = outgoingServerField.getText().toString().trim();
        String port = outgoingPortField.getText().toString().trim();
        String authType = (String) ((SpinnerItem) outgoingAuthSpinner.getSelectedItem()).value;
        String userInfo = null;
        // The password is encrypted before this check. For example, user bob with LOGIN yields
        // bob:<encrypted password>:LOGIN, the layout populateAccountFields splits back apart. With
        // neither part present, the URI has no user info.
        if (!TextUtils.isEmpty(userName) || !TextUtils.isEmpty(userPassword)) {
            userInfo = userName + ":" + userPassword + ":" + authType;
        }
        // The multi-argument java.net.URI constructor throws URISyntaxException for an invalid
        // result. A non-numeric port instead makes Integer.parseInt throw NumberFormatException.
        return new URI(smtpSchemes[securityType], userInfo, serverName, Integer.parseInt(port), null, null, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With a fixed orientation, the portrait background set in onCreate is kept.
        if (!isFixedOrientation) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    Logger.debug();
                    titleBar.setBackgroundResource(resourceHelper.getResourceId(R.drawable.title_bar_background));
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    Logger.debug();
                    titleBar.setBackgroundResource(resourceHelper.getResourceId(R.drawable.title_bar_background_land));
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mail_account_setup_account_manual);
        Logger.debug();

        Intent intent = getIntent();
        // Both extras are read before any view work, because isImport and accountKind steer how
        // the fields are filled below.
        isImport = intent.getBooleanExtra("com.zendato.email.import", false);
        account = (EmailContent.Account) intent.getParcelableExtra("com.zendato.email.account");

        if (account != null) {
            // isSaved() alone sets the kind, whichever start method was used.
            accountKind = account.isSaved() ? 1 : 0;
            
            //////////////////////////////////////////////////
            // set layout
            //////////////////////////////////////////////////
            titleBar          = (LinearLayout)findViewById(R.id.layout_title_bar);
            titleName         = (TextView)findViewById(R.id.text_title_name);
            backButton        = (TextView)findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(clickListener);
            nextButton        = (TextView)findViewById(R.id.btn_title_next);
            nextButton.setOnClickListener(clickListener);
            userAddressText   = (TextView)findViewById(R.id.text_user_address);
            outgoingAuthLabel = (TextView)findViewById(R.id.text_outgoing_auth);
            userNameField     = (EditText)findViewById(R.id.edit_user_name);
            userAddressField  = (EditText)findViewById(R.id.edit_user_address);
            userLabelField    = (EditText)findViewById(R.id.edit_user_label);
            titleName.setText(account.getDisplayName());
            userNameField.setText(account.getSenderName());
            userAddressField.setText(account.getEmailAddress());
            userLabelField.setText(account.getDisplayName());
            
            incomingUsernameField = (EditText)findViewById(R.id.edit_incoming_username);
            incomingPasswordField = (EditText)findViewById(R.id.edit_incoming_password);
            incomingServerField   = (EditText)findViewById(R.id.edit_incoming_server);
            incomingPortField     = (EditText)findViewById(R.id.edit_incoming_port);
            incomingSecureSpinner = (Spinner)findViewById(R.id.spinner_incoming_secure);
            
            imapPathLayout = (LinearLayout)findViewById(R.id.layout_imap_path_lable);
            imapPathField = (EditText)findViewById(R.id.edit_imap_path);
            
            outgoingUsernameField  = (EditText)findViewById(R.id.edit_outgoing_username);
            outgoingPasswordField  = (EditText)findViewById(R.id.edit_outgoing_password);
            outgoingServerField    = (EditText)findViewById(R.id.edit_outgoing_server);
            outgoingPortField      = (EditText)findViewById(R.id.edit_outgoing_port);
            outgoingAuthSpinner    = (Spinner)findViewById(R.id.spinner_outgoing_auth);
            outgoingSecureSpinner  = (Spinner)findViewById(R.id.spinner_outgoing_secure);
            
            // These watchers are attached before the incoming and outgoing fields are filled
            // below, so those setText calls also reach fieldWatcher. The identity fields are
            // filled before their watcher is added.
            userNameField.addTextChangedListener(fieldWatcher);
            userAddressField.addTextChangedListener(fieldWatcher);
            userLabelField.addTextChangedListener(fieldWatcher);
            
            incomingUsernameField.addTextChangedListener(fieldWatcher);
            incomingPasswordField.addTextChangedListener(fieldWatcher);
            incomingServerField.addTextChangedListener(fieldWatcher);
            incomingPortField.addTextChangedListener(fieldWatcher);
            
            outgoingUsernameField.addTextChangedListener(fieldWatcher);
            outgoingPasswordField.addTextChangedListener(fieldWatcher);
            outgoingServerField.addTextChangedListener(fieldWatcher);
            outgoingPortField.addTextChangedListener(fieldWatcher);
            
            //////////////////////////////////////////////////
            // set layout
            //////////////////////////////////////////////////
            Configuration configuration = new Configuration(getResources().getConfiguration());
            // The configuration is a copy, so forcing portrait here leaves the Resources
            // configuration unchanged.
            if (isFixedOrientation) {
                configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
            }
            switch (configuration.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    titleBar.setBackgroundResource(resourceHelper.getResourceId(R.drawable.title_bar_background));
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    titleBar.setBackgroundResource(resourceHelper.getResourceId(R.drawable.title_bar_background_land));
                    break;
            }
    		backButton.setBackgroundResource(resourceHelper.getResourceId(R.xml.btn_title_back));
    		nextButton.setBackgroundResource(resourceHelper.getResourceId(R.xml.btn_normal_small));
    		
            //////////////////////////////////////////////////
            // setup account incoming (mail store)
            //////////////////////////////////////////////////
            URI uri;
            try {
            	// Incoming user info is split only into name and encoded password; any third part
            	// is ignored on this side.
            	uri = new URI(account.getStoreUri());
            	String userName = null;
            	String userPassword = null;
            	if (uri.getUserInfo() != null) {
            		String[] userInfoParts = uri.getUserInfo().split(":");
            		userName = userInfoParts[0];
            		incomingUsernameField.setText(userName);
            		if (userInfoParts.length > 1) {
	            		userPassword = userInfoParts[1];
	            		incomingPasswordField.setText(EmailUtility.decodePassword(userPassword));
            		}
                }
            	
            	// Any scheme not starting with pop3, including one matching no array entry, is
            	// treated as IMAP.
            	if (uri.getScheme().startsWith("pop3")) {
            		protocolKind = 0; // POP
            	} else {
            		protocolKind = 1; // IMAP
            	}
                new StringBuilder().append("setupAccountIncoming - This Protocols, mIsPopProtocol=[").append((protocolKind == 1) ? "IMAP" : "POP3").append("], scheme=[").append(uri.getScheme()).append("]").toString();
                Logger.debug();

                // set secure spinner
                ItemArrayAdapter securityAdapter = new ItemArrayAdapter(this, R.layout.spinner_label_item, buildSecurityOptions());
                // The adapter must be in place before the scheme loops call selectItem and before
                // getSelectedItem is read for the default port.
                incomingSecureSpinner.setAdapter(securityAdapter);
                incomingSecureSpinner.setOnItemSelectedListener(new IncomingSecurityListener(this));
                
                switch (protocolKind) {
                case 0: // for POP
                	imapPathLayout.setVisibility(View.GONE);
                    for (int i = 0; i < pop3Schemes.length; i++) {
                        if (pop3Schemes[i].equals(uri.getScheme())) {
                            SpinnerItem.selectItem(incomingSecureSpinner, i);
                        }
                    }
                    break;
                case 1: // for IMAP
                	imapPathLayout.setVisibility(View.VISIBLE);
                	String imapPrefix = uri.getPath();
                	if (imapPrefix != null) {
                		if (imapPrefix.startsWith("/")) {
                			imapPrefix = imapPrefix.substring(1); // 最初の文字(/)を除く
                		}
	            		imapPathField.setText(imapPrefix);
                	}

                	for (int i = 0; i < imapSchemes.length; i++) {
                        if (imapSchemes[i].equals(uri.getScheme())) {
                            SpinnerItem.selectItem(incomingSecureSpinner, i);
                        }
                    }
                    break;
                }

                // incoming server
                incomingServerField.setText(uri.getHost());
                new StringBuilder().append("setupAccountIncoming - incoming Server, uriHost=[").append(uri.getHost()).append("]");
                Logger.debug();
            	// For example, an IMAP URI with scheme imap+ssl+ and no port selects value 1, so
            	// the field shows 993.
            	boolean isPortExplicitlySet = (uri.getPort() != -1);

            	int defaultPort = -1;
            	if (isPortExplicitlySet) {
                	incomingPortField.setText(Integer.toString(uri.getPort()));
            	} else {
                	// The port wasn't explicitly set, we'll compute its value
                	int securityType = (Integer) ((SpinnerItem) incomingSecureSpinner.getSelectedItem()).value;
                	switch (protocolKind) {
                	case 0:
                		defaultPort = pop3DefaultPorts[securityType];
                    	incomingPortField.setText(Integer.toString(defaultPort));
                		break;
                	case 1:
                		defaultPort = imapDefaultPorts[securityType];
                    	incomingPortField.setText(Integer.toString(defaultPort));
                		break;
                	}
            	}

            	// Runs last, so an unparsable sender URI also lands in the catch below, after the
            	// incoming side is already filled.
            	populateAccountFields();
			} catch (URISyntaxException e) {
				// On a parse error, the error is logged and any fields not yet filled stay as the
				// layout left them.
				Logger.error("MailAccountSetupAccountManual", "onCreate - URISyntaxException=[" + e.getMessage() + "]");
			}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug();
        // Stops outstanding work and dismisses any open request dialog so neither outlives the
        // activity.
        DateUtils.cancelTask(pendingWork);
        pendingWork = null;
        if (pendingRequest != null) {
        	pendingRequest.cancel();
        	pendingRequest = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the back key is handled: it finishes with the slide transition and consumes the
        // event. For an unsaved account no result is set.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    new StringBuilder().append("onKeyDown - keyCode=[").append(keyCode).append("]");
                    Logger.debug();
                    if (accountKind == 1) {
                        setResult(RESULT_CANCELED);
                    }
                    handled = true;
                    finishWithTransition();
                    break;
            }
        }

        if (handled) {
            return true;
        } else {
            // Every other key, and any non-down action, goes to the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
