/*
 * Shows the manual account setup screen, where the user edits the account name plus the incoming
 * and outgoing server settings, filling every field from the account passed in through the
 * fragment arguments. onCreateView fills the incoming fields by parsing the account's store URI,
 * then calls populateOutgoingFields to do the same for the sender URI: user name, password, host,
 * port, security choice and, for account type 1, the authentication type. Static parallel tables
 * map a security index from 0 to 4 to a scheme string and a default port for POP3, IMAP and SMTP.
 * portSecurityIndices keeps the chosen index for the incoming side in slot 0 and the outgoing side
 * in slot 1. Edits, title-bar taps and security taps go to helper listener objects built around
 * this fragment, and validateFields decides whether the Next button is enabled. Create instances
 * through newInstance, so the arguments exist before onCreateView reads them.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.BundleSetupAccountManual;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.util.EmailUtility;
import com.zendato.email.view.SelectionItem;
import com.zendato.email.view.ThemedDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user enter the account name and the incoming and outgoing server
 * settings of an account manually.
 */
public class MailAccountSetupAccountManualFragment extends MailFragment {


	// Support for UI
	private TextView		titleNameView	     = null; 
	/**
	 * Title-bar buttons, found and styled in onCreateView; they are null until that runs.
	 */
	private TextView		leftTitleButton      = null; 
	/**
	 * Package-private so the helper listener classes given this fragment can reach it;
	 * validateFields toggles its enabled state.
	 */
	TextView		rightTitleButton     = null; 
	ScrollView      scrollView           = null;

	// Support for UI
	TextView		userAddressLabel     = null; 
	/**
	 * Shown or hidden together with outgoingAuthButton, depending on accountType, in
	 * populateOutgoingFields.
	 */
	private TextView		outgoingAuthLabel    = null;

	EditText		userNameEdit         = null;
	EditText		userAddressEdit      = null;
	EditText		accountNameEdit      = null;

	// Support for UI
	EditText		incomingUsernameEdit = null;
	/**
	 * Holds the decoded password from the store URI's user info, not the encoded form stored in
	 * the URI.
	 */
	EditText		incomingPasswordEdit = null;
	EditText		incomingServerEdit   = null;
	EditText		incomingPortEdit     = null;
	/**
	 * Its text is the label from getSecurityLabel for the index in portSecurityIndices[0].
	 */
	Button			incomingSecureButton = null;
	/**
	 * Visible only for IMAP accounts (incomingSchemeIndex 1) and hidden with GONE for POP3, so the
	 * path prefix takes no space there.
	 */
	private LinearLayout	imapPathLayout 	     = null;
	EditText		imapPathEdit         = null;

	// Support for UI
	EditText		outgoingUsernameEdit = null;
	EditText		outgoingPasswordEdit = null;
	EditText		outgoingServerEdit   = null;
	EditText		outgoingPortEdit     = null;
	/**
	 * Visible only when accountType is 1; it shows the label from getAuthenticationLabel for
	 * outgoingAuthType.
	 */
	Button			outgoingAuthButton   = null;
	Button			outgoingSecureButton = null;

	AccountProvider	    settingsHolder	 = new AccountProvider();
	MailingController	controller           = null;
	AccountCache	    providerManager      = AccountCache.getInstance();
	Activity            activity             = null;
	/**
	 * Read from the argument parcel on each onCreateView; its store and sender URIs are the source
	 * of every server field.
	 */
	EmailContent.Account	account          = null;
	/**
	 * Value 1 turns on the outgoing authentication controls and the parsing of a third user-info
	 * part; any other value hides them.
	 */
	int                 accountType          = 0;
	/**
	 * 0 means POP3 and 1 means IMAP; chosen by whether the store scheme starts with "pop3", and
	 * used to pick between pop3Ports and imapPorts.
	 */
	int incomingSchemeIndex = 0;
	/**
	 * For a type other than 1, populateOutgoingFields fills the outgoing user name from the sender
	 * URI only when this is true.
	 */
	private boolean	    isNewAccount         = false;
	/**
	 * Slot 0 is the incoming security index and slot 1 the outgoing one; each indexes the scheme
	 * and port tables below. Both start at 0, the "None" column.
	 */
	int[]               portSecurityIndices  = new int[2];
	/**
	 * Raw authentication value such as "AUTOMATIC" or "PLAIN", as opposed to the label shown on
	 * the button.
	 */
	String              outgoingAuthType     = "AUTOMATIC";
	// Listener for fragment events.
	AccountCallback listener = null;

	ThemedDialog selectionDialog = null;
	ThemedDialog dialog = null;

	// Ports and schemes, indexed by the security type
	//                                     //---- security flags -------------------------
	//                                     None  SSL SSL TLS TLS
	//                                     //---- override certs -------------------------
	//                                     none  none all  none all
	static final int[] pop3Ports    = {    110,  995, 995, 110, 110 };
	/**
	 * Index i in each scheme array pairs with index i in its port array and with case i of
	 * getSecurityLabel, so all of them must keep the same order and length.
	 */
	static final String[] pop3Schemes = { "pop3", "pop3+ssl+", "pop3+ssl+trustallcerts",
		"pop3+tls+", "pop3+tls+trustallcerts" };
	static final int[] imapPorts    = {    143,  993,  993, 143, 143 };
	static final String[] imapSchemes = { "imap", "imap+ssl+", "imap+ssl+trustallcerts",
		"imap+tls+", "imap+tls+trustallcerts" };
	static final int[] smtpPorts    = {    587,  465, 465,  587,  587 };
	static final String[] smtpSchemes = { "smtp", "smtp+ssl+", "smtp+ssl+trustallcerts",
		"smtp+tls+", "smtp+tls+trustallcerts" };

	/**
	 * Create a new fragment for the given account with the given left button text.
	 * 
	 * @param buttonText
	 *            The text of the left button on this fragment.
	 */
	public static MailAccountSetupAccountManualFragment newInstance(Context context,
			String buttonText, EmailContent.Account account) {
		// Delegates with account type 0, then replaces the default "previous" text of the left
		// button with the caller's text.
		MailAccountSetupAccountManualFragment fragment = newInstance(context, account, 0);
		fragment.leftButtonText = buttonText;

		return fragment;
	}

	/**
	 * Create a new fragment for the given account and account type.
	 * 
	 * @param accountType
	 *            The type of the account being set up.
	 */
	public static MailAccountSetupAccountManualFragment newInstance(Context context,
            EmailContent.Account account, int accountType) {
		Resources resources = context.getResources();
		MailAccountSetupAccountManualFragment fragment = new MailAccountSetupAccountManualFragment();
		// The title comes from the account's display name at creation time and does not change
		// when the user edits the account-name field.
		fragment.title = account.displayName;
		fragment.leftButtonText = resources.getString(R.string.previous_action);
		fragment.rightButtonText = resources.getString(R.string.next_action);
		fragment.hasTitleBar = true;
		fragment.hasLeftButton = true;
		fragment.hasRightButton = true;
		// Next starts disabled; onCreateView applies this flag, and validateFields updates it.
		fragment.nextEnabled = false;

		Bundle args = new Bundle();
		args.putParcelable("BUNDLE.SETUP_ACCOUNT_MANUAL",
				new BundleSetupAccountManual(account, accountType));
		// The account and type travel in the arguments bundle so onCreateView can read them back
		// after the fragment is recreated.
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    activity        = getActivity(); 
	    // The controller is fetched once per fragment creation, from the hosting activity.
	    controller      = ControllerFactory.getController(activity);
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Relies on the parcel that newInstance stores under this exact key.
		BundleSetupAccountManual setupAccountManual = getArguments().getParcelable("BUNDLE.SETUP_ACCOUNT_MANUAL");
		account               = setupAccountManual.account;
		isNewAccount          = setupAccountManual.isNewAccount;
		accountType           = setupAccountManual.accountType;
		
		// Define view objects for main layout
		View root = inflater.inflate(R.layout.mail_account_setup_account_manual_fragment, container, false);

		// Load title view objects.
		titleNameView = (TextView) ViewFinder.findView(root, R.id.text_title_name);
		leftTitleButton = (TextView) ViewFinder.findView(root, R.id.btn_title_left);
		rightTitleButton = (TextView) ViewFinder.findView(root, R.id.btn_title_right);
		// Both the text buttons and their larger container views get the same listener, so a tap
		// on either area is handled.
		leftTitleButton.setOnClickListener(clickListener);
		rightTitleButton.setOnClickListener(clickListener);
		View cancelButton = ViewFinder.findView(root, R.id.title_view_left);
		View nextButton = ViewFinder.findView(root, R.id.title_view_right);
		cancelButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	    titleNameView.setText(title);
	    leftTitleButton.setVisibility(View.VISIBLE);
	    leftTitleButton.setText(leftButtonText);
	    leftTitleButton.setEnabled(true);
	    rightTitleButton.setVisibility(View.VISIBLE);
	    rightTitleButton.setText(rightButtonText);
	    // Restores the enabled state that validateFields last recorded in nextEnabled.
	    rightTitleButton.setEnabled(nextEnabled);

		// Load main view objects.
	    scrollView = (ScrollView) ViewFinder.findView(root, R.id.scroll_bar);
		userAddressLabel = (TextView) ViewFinder.findView(root, R.id.text_user_address);
		outgoingAuthLabel = (TextView) ViewFinder.findView(root, R.id.text_outgoing_auth);
		outgoingAuthLabel.setText(R.string.account_setup_outgoing_authentication_label);

		TextView userNameLabel = (TextView) ViewFinder.findView(root, R.id.text_user_name);
		TextView addressLabel = (TextView) ViewFinder.findView(root,
                R.id.text_user_address);
		TextView nickLabel = (TextView) ViewFinder.findView(root, R.id.text_user_label);
		userNameLabel.setText(R.string.account_settings_name_label);
		addressLabel.setText(R.string.account_setup_basics_email);
		nickLabel.setText(R.string.account_setup_names_account_name_label);

		userNameEdit = (EditText) ViewFinder.findView(root, R.id.edit_user_name);
		userAddressEdit = (EditText) ViewFinder.findView(root, R.id.edit_user_address);
		accountNameEdit = (EditText) ViewFinder.findView(root, R.id.edit_user_label);
		userNameEdit.setHint(R.string.account_setup_incoming_username_label);
		userAddressEdit.setHint(R.string.account_setup_basics_email_hint);
		accountNameEdit.setHint(R.string.account_setup_names_account_name_label_hint);

		// Identity fields are filled after their hints are set, so the hints only show when the
		// account value is empty.
		userNameEdit.setText(account.getSenderName());
		userAddressEdit.setText(account.getEmailAddress());
		accountNameEdit.setText(account.getDisplayName());

		// Load incoming view objects.
		TextView incomingTitle = (TextView) ViewFinder.findView(root, R.id.text_incoming_title);
		TextView incomingUserNameLabel = (TextView) ViewFinder.findView(root, R.id.text_incoming_username);
		TextView incomingPasswordLabel = (TextView) ViewFinder.findView(root, R.id.text_incoming_password);
		TextView incomingServerLabel = (TextView) ViewFinder.findView(root, R.id.text_incoming_server);
		TextView imapPathLable = (TextView) ViewFinder.findView(root, R.id.text_imap_path_lable);
		TextView incomingPortLabel = (TextView) ViewFinder.findView(root, R.id.text_incoming_port);
		incomingTitle.setText(R.string.account_setup_incoming_title);
		incomingUserNameLabel.setText(R.string.account_setup_incoming_username_label);
		incomingPasswordLabel.setText(R.string.account_setup_incoming_password_label);
		incomingServerLabel.setText(R.string.account_setup_names_server_label);
		imapPathLable.setText(R.string.account_setup_incoming_imap_path_prefix_label);
		incomingPortLabel.setText(R.string.account_setup_incoming_port_label);
		incomingUsernameEdit = (EditText) ViewFinder.findView(root, R.id.edit_incoming_username);
		incomingPasswordEdit = (EditText) ViewFinder.findView(root, R.id.edit_incoming_password);
		incomingServerEdit = (EditText) ViewFinder.findView(root, R.id.edit_incoming_server);
		incomingPortEdit = (EditText) ViewFinder.findView(root, R.id.edit_incoming_port);
		incomingSecureButton = (Button) ViewFinder.findView(root, R.id.btn_incoming_secure);
		incomingUsernameEdit.setHint(R.string.account_setup_incoming_username_label);
		incomingPasswordEdit.setHint(R.string.account_setup_incoming_password_label);
		incomingServerEdit.setHint(R.string.account_setup_incoming_imap_server_label);
		incomingPortEdit.setHint(R.string.account_setup_incoming_port_label);
		incomingSecureButton.setOnClickListener(securityClickListener);

		imapPathLayout = (LinearLayout) ViewFinder.findView(root, R.id.layout_imap_path_lable);
		imapPathEdit = (EditText) ViewFinder.findView(root, R.id.edit_imap_path);
		imapPathEdit.setHint(R.string.account_setup_incoming_imap_path_prefix_hint);

		// Load outgoing view objects.
		TextView outgoingTitle = (TextView) ViewFinder.findView(root, R.id.text_outgoing_title);
		TextView outgoingUserNameLabel = (TextView) ViewFinder.findView(root, R.id.text_outgoing_username);
		TextView outgoingPasswordLabel = (TextView) ViewFinder.findView(root, R.id.text_outgoing_password);
		TextView outgoingServerLabel = (TextView) ViewFinder.findView(root, R.id.text_outgoing_server);
		TextView outgoingPortLabel = (TextView) ViewFinder.findView(root, R.id.text_outgoing_port);
		outgoingTitle.setText(R.string.account_setup_outgoing_title);
		outgoingUserNameLabel.setText(R.string.account_setup_outgoing_username_label);
		outgoingPasswordLabel.setText(R.string.account_setup_outgoing_password_label);
		outgoingServerLabel.setText(R.string.account_setup_names_server_label);
		outgoingPortLabel.setText(R.string.account_setup_outgoing_port_label);
		outgoingUsernameEdit = (EditText) ViewFinder.findView(root, R.id.edit_outgoing_username);
		outgoingPasswordEdit = (EditText) ViewFinder.findView(root, R.id.edit_outgoing_password);
		outgoingServerEdit = (EditText) ViewFinder.findView(root, R.id.edit_outgoing_server);
		outgoingPortEdit = (EditText) ViewFinder.findView(root, R.id.edit_outgoing_port);
		outgoingAuthButton = (Button) ViewFinder.findView(root, R.id.btn_outgoing_auth);
		outgoingSecureButton = (Button) ViewFinder.findView(root, R.id.btn_outgoing_secure);
		outgoingUsernameEdit.setHint(R.string.account_setup_outgoing_username_label);
		outgoingPasswordEdit.setHint(R.string.account_setup_outgoing_password_label);
		outgoingServerEdit.setHint(R.string.account_setup_outgoing_smtp_server_label);
		outgoingPortEdit.setHint(R.string.account_setup_outgoing_port_label);
		outgoingAuthButton.setOnClickListener(securityClickListener);
		outgoingSecureButton.setOnClickListener(securityClickListener);
		
		// Set up Listeners
		userNameEdit.addTextChangedListener(textWatcher);
		userAddressEdit.addTextChangedListener(textWatcher);
		accountNameEdit.addTextChangedListener(textWatcher);
		incomingUsernameEdit.addTextChangedListener(textWatcher);
		incomingPasswordEdit.addTextChangedListener(textWatcher);
		incomingServerEdit.addTextChangedListener(textWatcher);
		incomingPortEdit.addTextChangedListener(textWatcher);
		outgoingUsernameEdit.addTextChangedListener(textWatcher);
		outgoingPasswordEdit.addTextChangedListener(textWatcher);
		outgoingServerEdit.addTextChangedListener(textWatcher);
		outgoingPortEdit.addTextChangedListener(textWatcher);

		//	Finish initializing the fields from the stored settings.
		try {
		    // Let's cache the uri for more than one usage.
		    URI uri = new URI(account.getStoreUri());
		    
			//	Populate the fields with stored values, if any
			if (uri.getUserInfo() != null) {
				// User info has the form "user:password". For "bob:c2VjcmV0" this splits into two
				// parts; the second part is decoded before display.
				String[] userInfoParts = uri.getUserInfo().split(":");

				incomingUsernameEdit.setText(userInfoParts[0]);
				if (userInfoParts.length > 1) {
					incomingPasswordEdit.setText(EmailUtility.decodePassword(userInfoParts[1]));
				}
			}
		
			// Any scheme that does not start with "pop3" is handled as IMAP.
			if (uri.getScheme().startsWith("pop3")) {
				incomingSchemeIndex = 0;
			} else {
				incomingSchemeIndex = 1;
			}
		
			switch (incomingSchemeIndex) {
			case 0:
				imapPathLayout.setVisibility(View.GONE);
				// Finds the column whose scheme matches exactly. For "pop3+ssl+" the match is i =
				// 1, so the button shows the SSL label and slot 0 becomes 1. If nothing matches,
				// the label stays as it is and the slot keeps its earlier value.
				for (int i = 0; i < pop3Schemes.length; i++) {
					if (pop3Schemes[i].equals(uri.getScheme())) {
						incomingSecureButton.setText(getSecurityLabel(i));
						portSecurityIndices[0] = i;
						break;
					}
				}

				break;
		
			case 1:
				imapPathLayout.setVisibility(View.VISIBLE);
				String pathPrefix = uri.getPath();

				if (pathPrefix != null) {
					if (pathPrefix.startsWith("/")) {
						pathPrefix = pathPrefix.substring(1);
					}
					imapPathEdit.setText(pathPrefix);
				}

				for (int i = 0; i < imapSchemes.length; i++) {
					if (imapSchemes[i].equals(uri.getScheme())) {
						incomingSecureButton.setText(getSecurityLabel(i));
						portSecurityIndices[0] = i;
						break;
					}
				}
				break;
			}
		
			incomingServerEdit.setText(uri.getHost());
		
			// URI.getPort returns -1 when the URI has no port. In that case the default port comes
			// from the chosen security column: "imap+ssl+" with no port gives imapPorts[1], which
			// is 993.
			if (uri.getPort() != -1) {
				incomingPortEdit.setText(Integer.toString(uri.getPort()));
			} else {
				switch (incomingSchemeIndex) {
				case 0:
					incomingPortEdit.setText(Integer.toString(pop3Ports[portSecurityIndices[0]]));
					break;
				case 1:
					incomingPortEdit.setText(Integer.toString(imapPorts[portSecurityIndices[0]]));
					break;
				}
			}

			//	Populate the outgoing fields with either real or default data
			populateOutgoingFields();
		
		} catch (URISyntaxException use) {
		    // On a malformed store or sender URI the remaining server fields stay blank. The view
		    // is still themed and returned, so the user can type the values in.
		    if (DebugLog.enabled) {
		        DebugLog.log("MailAccountSetupAccountManualFragment", "onCreate - URISyntaxException=[" + use.getMessage() + "]");
		    }
		}

		View titleBarView = ViewFinder.findView(root, R.id.layout_title_bar);
		// Theming runs after the try block, so it is applied whether or not the URIs parsed.
		titleBarView.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background));
		
		Context context = root.getContext();
        Resources resources = root.getResources();
        titleNameView.setTextColor(resources
                .getColorStateList(themeHelper.getThemedResource(R.color.title_bar_title_color)));
        leftTitleButton.setTextAppearance(context,
                themeHelper.getThemedResource(R.style.TitleBarButton));
        rightTitleButton.setTextAppearance(context,
                themeHelper.getThemedResource(R.style.TitleBarButton));
        themeHelper.applyLeftButtonStyle(leftTitleButton);
        themeHelper.applyRightButtonStyle(rightTitleButton);

        leftTitleButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_title_back_selector));
        rightTitleButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_title_normal_selector));
		
		return root;
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * 	Based on the scheme, populate the outgoing fields.
	 */
	private void populateOutgoingFields() throws URISyntaxException {
		// Parses the sender URI and can throw URISyntaxException, which onCreateView's catch block
		// handles.
		URI uri = new URI(account.getSenderUri());
		
		String outgoingUserName = "";
		String outgoingPassword = "";
		// Stays "AUTOMATIC" unless an account of type 1 has a third user-info part.
		String outgoingCredentials = "AUTOMATIC";
		
		// For type 1 the user info may carry three parts, "user:password:AUTH". For example,
		// "bob:c2VjcmV0:PLAIN" sets the user name, the decoded password and the authentication
		// type PLAIN.
		if (accountType == 1) {
			if (uri.getUserInfo() != null) {
				String[] userInfoParts = uri.getUserInfo().split(":");

				outgoingUserName = userInfoParts[0];
	            outgoingUsernameEdit.setText(outgoingUserName);
				
		        if (userInfoParts.length > 1) {
					outgoingPassword = userInfoParts[1];
					outgoingPasswordEdit.setText(EmailUtility.decodePassword(outgoingPassword));
				}

				if (userInfoParts.length > 2) {
					outgoingCredentials = userInfoParts[2];
				}
			}

			outgoingAuthLabel.setVisibility(View.VISIBLE);
			outgoingAuthButton.setVisibility(View.VISIBLE);
		} else {
			// For other account types only the user name is taken from the sender URI, and only
			// for a new account; the outgoing password field is left empty.
			if (isNewAccount) {
				// First-time filling of outgoing username
				if (uri.getUserInfo() != null) {
					String[] userInfoParts = uri.getUserInfo().split(":");
					outgoingUserName = userInfoParts[0];
		            outgoingUsernameEdit.setText(outgoingUserName);
				}
			}
			
			//	Hide the authentication controls
			outgoingAuthLabel.setVisibility(View.INVISIBLE);
			outgoingAuthButton.setVisibility(View.GONE);
		}

        // With no stored type this shows the localized "automatic" label; a stored "LOGIN" is
        // shown as is.
        outgoingAuthButton.setText(getAuthenticationLabel(outgoingCredentials));
		outgoingAuthType = outgoingCredentials;
		
		//	Select the security type matching the sender scheme.
		for (int i = 0; i < smtpSchemes.length; i++) {
			if (smtpSchemes[i].equals(uri.getScheme())) {
	            outgoingSecureButton.setText(getSecurityLabel(i));
                portSecurityIndices[1] = i;
	            break;
	        }
		}

	    outgoingServerEdit.setText(uri.getHost());

        if (uri.getPort() != -1) {
	              outgoingPortEdit.setText(Integer.toString(uri.getPort()));
         } else {
        	  outgoingPortEdit.setText(Integer.toString(smtpPorts[portSecurityIndices[1]]));
         }
	}

	   /**
     * @param secusrityTypeIndex The index of the current selection of the secury type.
     * @return The string for the user-visible label will be returned.
     */
    private String getSecurityLabel(int secusrityTypeIndex) {
        // Returns null for any index outside 0 to 4, because no case matches.
        String labelText = null;
        switch (secusrityTypeIndex) {
            case 0:
                labelText = getString(R.string.account_setup_incoming_security_none_label);
                break;
            case 1:
                labelText = getString(R.string.account_setup_incoming_security_ssl_label);
                break;
            case 2:
                labelText = getString(R.string.account_setup_incoming_security_ssl_trust_certificates_label);
                break;
            case 3:
                labelText = getString(R.string.account_setup_incoming_security_tls_label);
                break;
            case 4:
                labelText = getString(R.string.account_setup_incoming_security_tls_trust_certificates_label);
                break;
        }

        return labelText;
    }

    /**
     * @return The user-visible label of the given outgoing authentication type.
     */
    String getAuthenticationLabel(String authType) {
        // Only the exact value "AUTOMATIC" is translated; every other type string is its own
        // label.
        return authType.equals("AUTOMATIC")
                ? getString(R.string.account_setup_outgoing_authentication_automatic) : authType;
    }
	
	public final void setListener(AccountCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Handles the title bar buttons.
	 */
	private View.OnClickListener clickListener = new TitleButtonClickListener(this);
	
	/**
	 *	Revalidates the fields on every edit.
	 */
	private TextWatcher textWatcher = new FieldTextWatcher(this);
	
	/**
	 * Handles the security and authentication buttons.
	 */
	private View.OnClickListener securityClickListener = new SecurityButtonClickListener(this);

    /**
     * Enables the next button only when all required fields are filled in.
     */
    void validateFields() {
        // The outgoing user name and password are not checked, so Next can be enabled with them
        // empty; every other edit field must pass the required-field check.
        boolean valid = EmailUtility.requiredFieldValid(userNameEdit)
                && EmailUtility.requiredFieldValid(userAddressEdit)
                && EmailUtility.requiredFieldValid(accountNameEdit)
                && EmailUtility.requiredFieldValid(incomingUsernameEdit)
                && EmailUtility.requiredFieldValid(incomingPasswordEdit)
                && EmailUtility.requiredFieldValid(incomingServerEdit)
                && EmailUtility.requiredFieldValid(incomingPortEdit)
                && EmailUtility.requiredFieldValid(outgoingServerEdit)
                && EmailUtility.requiredFieldValid(outgoingPortEdit);

        rightTitleButton.setEnabled(valid);
        // Stored as well, so a recreated view starts with the same state of the Next button.
        nextEnabled = valid;
    }

    /**
     * @return The selectable security types, valued by their index.
     */
    List<SelectionItem> getSecurityItems() {
        // The value of each item is the column index used by the scheme and port tables and by
        // getSecurityLabel, so the order must match them.
        ArrayList<SelectionItem> items = new ArrayList<>();
        items.add(new SelectionItem(getString(R.string.account_setup_incoming_security_none_label), 0));
        items.add(new SelectionItem(getString(R.string.account_setup_incoming_security_ssl_label), 1));
        items.add(new SelectionItem(getString(R.string.account_setup_incoming_security_ssl_trust_certificates_label), 2));
        items.add(new SelectionItem(getString(R.string.account_setup_incoming_security_tls_label), 3));
        items.add(new SelectionItem(getString(R.string.account_setup_incoming_security_tls_trust_certificates_label), 4));
        return items;
    }

    /**
     * @return The selectable outgoing authentication types.
     */
    List<SelectionItem> getAuthenticationItems() {
        // Item values are the raw strings kept in outgoingAuthType and written as the third
        // user-info part; only "AUTOMATIC" has a localized label.
        ArrayList<SelectionItem> items = new ArrayList<>();
        items.add(new SelectionItem(getString(R.string.account_setup_outgoing_authentication_automatic),
                "AUTOMATIC"));
        items.add(new SelectionItem("PLAIN", "PLAIN"));
        items.add(new SelectionItem("LOGIN", "LOGIN"));
        items.add(new SelectionItem("CRAM-MD5", "CRAM-MD5"));
        return items;
    }
			
			@Override
	   	 	public final int getFragmentType() {
	       	// A fixed type code for this fragment; it does not depend on the account.
	       	return 8;
	    	}

}
