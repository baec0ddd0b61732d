/*
 * Sets the new account's flags in the background and then builds four option rows from them.
 * onPostExecute runs on the UI thread, refills the fragment's item list and gives the list a new
 * adapter. The rows read the flags after they are changed, so their starting states follow from
 * the bits set here.
 */
package com.zendato.email.activity.account;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.zendato.email.R;
import com.zendato.email.activity.settings.SettingsAdapter;
import com.zendato.email.activity.settings.SettingsLabelItem;
import com.zendato.email.activity.settings.SettingsSpinnerItem;

import java.util.ArrayList;

/**
 * Builds the option rows of a newly set up account in the background: the check frequency and
 * the notify, keep-on-server and hide-recipient switches. A new account notifies, and a POP3
 * account keeps its mail on the server.
 */
final class NewFolderCallback extends AsyncTask<Void, Void, ArrayList> {

	final MailAccountSetupOptionAccountFragment fragment;

	NewFolderCallback(MailAccountSetupOptionAccountFragment fragment, byte unused) {
		this.fragment = fragment;
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		Resources res = fragment.activity.getResources();
		ArrayList items = new ArrayList();
		// Bit 0x1 is set on every new account; the notify row below is likewise created switched
		// on.
		fragment.currentAccount.flags |= 0x1;
		if (fragment.currentAccount.isPop3()) {
			// Set before the keep-on-server row reads it, so a POP3 account shows that switch on
			// while others show the flag as it already stood.
			fragment.currentAccount.flags |= 0x100;
		}
		// Any bit of the mask 0x232 makes the frequency spinner offer the push choices instead of
		// the plain check intervals.
		boolean push = (fragment.currentAccount.getFlags() & 0x232) != 0;
		// The spinner starts at the account's current sync interval.
		SettingsSpinnerItem frequency = new SettingsSpinnerItem(1, 4, res.getString(R.string.account_setup_options_mail_check_frequency_label),
				push ? MailAccountSetupOptionAccountFragment.getPushFrequencyItems(res) : MailAccountSetupOptionAccountFragment.getCheckFrequencyItems(res),
				fragment.currentAccount.getSyncInterval());
		items.add(frequency);
		SettingsLabelItem notify = new SettingsLabelItem(10, 1, res.getString(R.string.account_setup_options_notify_label), true);
		// The label is replaced after construction with the account settings title text.
		notify.label = res.getString(R.string.account_settings_title_fmt);
		items.add(notify);
		items.add(new SettingsLabelItem(11, 2, res.getString(R.string.account_setup_incoming_delete_policy_never_label),
				(fragment.currentAccount.flags & 0x100) != 0));
		// The hide-recipient switch starts off.
		items.add(new SettingsLabelItem(12, 3, res.getString(R.string.account_setup_options_hide_recipient_add), false));
		return items;
	}

	@Override
	protected void onPostExecute(ArrayList items) {
		// If the fragment was detached while the task ran, the built rows are dropped.
		if (!fragment.isAdded()) {
			return;
		}
		// The list is refilled in place, so anything else holding settingsItems sees the new rows.
		fragment.settingsItems.clear();
		fragment.settingsItems.addAll(items);
		fragment.settingsAdapter = new SettingsAdapter(fragment, fragment.inflater, fragment.settingsItems);
		fragment.optionList.setAdapter(fragment.settingsAdapter);
	}
}
