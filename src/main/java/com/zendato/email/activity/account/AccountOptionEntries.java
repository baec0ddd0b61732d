package com.zendato.email.activity.account;

import android.content.res.Resources;

import com.zendato.email.R;

import java.util.ArrayList;

/**
 * The choices of the account's mail window (how far back mail is kept in sync), read from the
 * resources.
 */
final class AccountOptionEntries {

	static ArrayList<AccountOptionEntry> load(Resources resources) {
		CharSequence[] labels = resources.getTextArray(R.array.account_settings_mail_window_entries);
		CharSequence[] values = resources.getTextArray(R.array.account_settings_mail_window_values);
		ArrayList<AccountOptionEntry> entries = new ArrayList<AccountOptionEntry>();
		for (int i = 0; i < labels.length; i++) {
			entries.add(new AccountOptionEntry(labels[i].toString(), Integer.valueOf(values[i].toString())));
		}
		return entries;
	}
}
