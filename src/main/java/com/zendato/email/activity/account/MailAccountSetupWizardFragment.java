/*
 * Builds the add-account page's list. Provider entries are fetched for the country of the
 * configuration's locale, and two synthetic entries are appended for manual setup and for import.
 * The list draws rows with its own cell factory, and its item listener is built from this
 * fragment; the host's callback is set through setListener.
 */
package com.zendato.email.activity.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.provider.AccountTypeProvider;
import com.zendato.email.provider.ProviderEntry;
import com.zendato.email.view.MailListView;

import java.util.ArrayList;

/**
 * The first page of adding an account: the kinds of account to set up, the listed providers of the
 * locale's country, then another (manually configured) account and the import of an account file.
 */
public class MailAccountSetupWizardFragment extends MailFragment {

	Activity activity = null;
	LayoutInflater inflater = null;
	AccountSetupCallback callback = null;

	public static MailAccountSetupWizardFragment newInstance(Context context, String backTitle) {
		MailAccountSetupWizardFragment fragment = new MailAccountSetupWizardFragment();
		// The title is fixed to the add-account label; only the back text comes from the caller.
		fragment.title = context.getString(R.string.add_account_action);
		fragment.leftText = backTitle;
		return fragment;
	}

	public final void setListener(AccountSetupCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View root = inflater.inflate(R.layout.mail_account_setup_wizard_fragment, container, false);
		TextView titleView = (TextView) ViewFinder.findView(root, R.id.text_title_name);
		TextView leftButton = (TextView) ViewFinder.findView(root, R.id.btn_title_left);
		titleView.setText(title);
		leftButton.setText(leftText);
		// The back button is the only title button wired here.
		leftButton.setOnClickListener(new WizardClickListener(this));

		// The country code comes from the current configuration's locale, so the listed providers
		// follow the device region.
		ArrayList<ProviderEntry> entries = new AccountTypeProvider().getProviders(activity, getResources().getConfiguration().locale.getCountry());
		ProviderEntry other = new ProviderEntry();
		// The two appended entries differ only by providerId and label; this id marks the
		// manual-setup entry.
		other.providerId = "com.zendato.email.Manual";
		other.label = getString(R.string.account_setup_account_type_other_action);
		// The name repeats the label, since these entries have no provider name of their own.
		other.name = other.label;
		// Appended after the country's providers, so the manual and import entries come last in
		// the list.
		entries.add(other);
		ProviderEntry importEntry = new ProviderEntry();
		importEntry.providerId = "com.zendato.eggmail.Import";
		importEntry.label = getString(R.string.account_setup_account_type_import_action);
		importEntry.name = importEntry.label;
		entries.add(importEntry);

		MailListView list = (MailListView) ViewFinder.findView(root, R.id.account_list);
		// The cell factory draws each entry, and the item listener set below receives the taps.
		list.setViewFactory(new AccountSetupWizardCellFactory(this));
		list.setAdapter(list.createAdapter(activity, entries));
		list.setOnItemClickListener(new WizardAccountItemClickListener(this));
		return root;
	}
}
