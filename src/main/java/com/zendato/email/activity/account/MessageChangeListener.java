/*
 * Builds rows for the alias list of the options fragment; the list calls getItemView for each
 * visible position.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;

/**
 * Builds the rows of the alias list: the alias's name and address.
 */
final class MessageChangeListener implements ListItemViewFactory {

	final MailAccountSetupOptionAliasFragment fragment;

	MessageChangeListener(MailAccountSetupOptionAliasFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public View getItemView(ListAdapter adapter, int position, View convertView) {
		// A recycled row is reused as it is, so only a new row is inflated, from the fragment's
		// inflater.
		View view = convertView != null ? convertView : fragment.inflater.inflate(R.layout.cell_email_alias_list_item, null);
		// The adapter's items must be AliasItem objects, or this cast fails.
		AliasItem alias = (AliasItem) adapter.getItem(position);
		((TextView) view.findViewById(R.id.text_display_name)).setText(alias.name);
		((TextView) view.findViewById(R.id.text_email_address)).setText(alias.email);
		return view;
	}
}
