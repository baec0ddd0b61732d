/*
 * Collects the sender's name, address, password and account name, and in manual setup the
 * protocol. Every edit passes through one shared text watcher to onFieldChanged, which enables the
 * right title button only while all four fields hold text. Tab clicks reach onProtocolChanged,
 * which stores the choice and runs the same check again. newInstance sets the title, button texts,
 * provider and mode before the fragment is attached, and onCreateView builds the views from those
 * values; the host supplies the result listener through setListener.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.core.ControllerFactory;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.provider.AccountCache;
import com.zendato.email.provider.AccountProvider;
import com.zendato.email.provider.ProviderEntry;

import java.net.URI;

/**
 * The account form of the setup screen: sender name, address, password and account name, and for
 * manual setup (mode 2) the POP3 or IMAP tab. Its right button checks the account; the result
 * goes to the result listener.
 */
public class MailAccountSetupAccountFragment extends MailFragment {

	/**
	 * Set in onCreate, so it is null before the fragment is created.
	 */
	Activity activity = null;
	AccountProvider accountProvider = AccountProvider.getInstance();
	AccountCache accountManager = AccountCache.getInstance();
	/**
	 * Obtained in onCreate from the activity, so it is null before then.
	 */
	MailingController mailController = null;
	/**
	 * Bound to the looper of the thread that constructs the fragment; posted work runs there.
	 */
	Handler handler = new Handler();

	EditText displayNameEdit = null;
	EditText emailEdit = null;
	EditText passwordEdit = null;
	EditText storeUriEdit = null;
	TextView pop3Tab = null;
	TextView imapTab = null;
	private TextView rightButton = null;

	/** 0 for POP3, 1 for IMAP. */
	int protocol = 0;
	ProviderEntry provider = null;
	/** 0 for a known provider, 2 for manual setup. */
	int setupMode = 2;
	AccountSetupResultListener resultListener = null;
	com.zendato.email.view.ThemedDialog progressDialog = null;

	/**
	 * One listener serves both title buttons, one serves both tabs, and one watcher serves all
	 * four fields.
	 */
	private View.OnClickListener clickListener = new AccountSetupClickListener(this);
	private View.OnClickListener tabListener = new ProtocolTabClickListener(this);
	private AccountFieldTextWatcher fieldWatcher = new AccountFieldTextWatcher(this);

	/**
	 * A fragment for the given provider; a null provider sets up the account manually.
	 */
	public static MailAccountSetupAccountFragment newInstance(Context context, String backTitle, String title, ProviderEntry provider) {
		MailAccountSetupAccountFragment fragment = new MailAccountSetupAccountFragment();
		fragment.title = title;
		fragment.leftText = backTitle;
		fragment.rightText = context.getString(R.string.next_action);
		fragment.provider = provider;
		fragment.setupMode = provider == null ? 2 : 0;
		return fragment;
	}

	/** True for a server URI of the POP3 protocol. */
	static boolean isPop3Uri(String serverUri) {
		// Matches by prefix, so a scheme such as pop3s also counts as POP3; null gives false.
		return serverUri != null && serverUri.startsWith("pop3");
	}

	static boolean isPop3Uri(URI serverUri) {
		// Only the scheme is tested; a URI without a scheme has a null scheme and yields false.
		return isPop3Uri(serverUri.getScheme());
	}

	public final void setListener(AccountSetupResultListener listener) {
		this.resultListener = listener;
	}

	/** Enables the check button once every field holds text. */
	final void onFieldChanged() {
		// TextUtils.isEmpty treats null and zero-length text alike, so a field holding only spaces
		// still counts as filled.
		boolean valid = !TextUtils.isEmpty(displayNameEdit.getText()) && !TextUtils.isEmpty(emailEdit.getText())
				&& !TextUtils.isEmpty(passwordEdit.getText()) && !TextUtils.isEmpty(storeUriEdit.getText());
		rightButton.setEnabled(valid);
	}

	final void onProtocolChanged(int protocol) {
		// The field check runs again so the button state is refreshed after the tab switch.
		this.protocol = protocol;
		onFieldChanged();
	}

	/** The check passed: the keyboard is put away before the next step. */
	final void onAccountChecked(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The address field's window token names the window whose keyboard is hidden.
		imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		mailController = ControllerFactory.getMailingController(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mail_account_setup_account_fragment, container, false);
		TextView titleView = (TextView) ViewFinder.findView(root, R.id.text_title_name);
		TextView leftButton = (TextView) ViewFinder.findView(root, R.id.btn_title_left);
		rightButton = (TextView) ViewFinder.findView(root, R.id.btn_title_right);
		titleView.setText(title);
		leftButton.setText(leftText);
		rightButton.setText(rightText);
		// Starts disabled because the fields start empty; the watcher enables it once all four are
		// filled.
		rightButton.setEnabled(false);
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);

		displayNameEdit = (EditText) ViewFinder.findView(root, R.id.edit_user_name);
		emailEdit = (EditText) ViewFinder.findView(root, R.id.edit_user_address);
		passwordEdit = (EditText) ViewFinder.findView(root, R.id.edit_user_password);
		storeUriEdit = (EditText) ViewFinder.findView(root, R.id.edit_user_label);
		displayNameEdit.addTextChangedListener(fieldWatcher);
		emailEdit.addTextChangedListener(fieldWatcher);
		passwordEdit.addTextChangedListener(fieldWatcher);
		storeUriEdit.addTextChangedListener(fieldWatcher);
		// The watcher is already attached, so setting the label runs onFieldChanged, which keeps
		// the button disabled while the other fields are empty.
		if (provider != null) {
			storeUriEdit.setText(provider.label);
		}

		pop3Tab = (TextView) ViewFinder.findView(root, R.id.btn_tab_pop3);
		imapTab = (TextView) ViewFinder.findView(root, R.id.btn_tab_imap);
		pop3Tab.setOnClickListener(tabListener);
		imapTab.setOnClickListener(tabListener);
		// POP3 starts as the highlighted tab, matching the initial protocol value 0.
		pop3Tab.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_tab_enable));
		imapTab.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_tab_disable));
		// Only manual setup chooses the protocol.
		ViewFinder.findView(root, R.id.layout_tab_protocol).setVisibility(setupMode == 2 ? View.VISIBLE : View.GONE);
		return root;
	}
}
