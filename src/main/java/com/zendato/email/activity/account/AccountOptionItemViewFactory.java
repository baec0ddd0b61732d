/*
 * For each row the adapter asks for, takes the SettingsItem at that position, builds a new view
 * for it with MailSettingsFragment.createItemView and the fragment's inflater, then has the
 * fragment fill it; the built view must be a SettingsOptionItem for the cast to succeed.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.activity.settings.MailSettingsFragment;
import com.zendato.email.activity.settings.SettingsItem;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.view.SettingsOptionItem;

/**
 * Builds the rows of the account option list, one view per settings item type.
 */
final class AccountOptionItemViewFactory implements ListItemViewFactory {

	final MailAccountSetupOptionAccountFragment fragment;

	AccountOptionItemViewFactory(MailAccountSetupOptionAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public View getItemView(ListAdapter adapter, int position, View convertView) {
		SettingsItem item = (SettingsItem) adapter.getItem(position);
		View view = MailSettingsFragment.createItemView(fragment.inflater, item);
		fragment.bindItemView((SettingsOptionItem) view, item);
		return view;
	}
}
