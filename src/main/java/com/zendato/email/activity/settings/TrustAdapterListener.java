/*
 * Builds each row of the sender list. It reuses or inflates a check-item row, shows the sender's
 * text, and picks the mark by whether the fragment's otherSenders set holds that sender. Rows get
 * their new mark when the click listeners change otherSenders and call notifyDataSetChanged.
 */
package com.zendato.email.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;

/**
 * Sender rows: the address with a mark that shows whether it is chosen for removal.
 */
final class TrustAdapterListener implements ListItemViewFactory {

	final MailSettingsTrustSenderFragment fragment;

	TrustAdapterListener(MailSettingsTrustSenderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final View getItemView(ListAdapter adapter, int position, View itemView) {
		// Only a null itemView is inflated; a recycled row is reused, and its mark and text are
		// overwritten below when the item is not null.
		if (itemView == null) {
			itemView = fragment.layoutInflater.inflate(R.layout.cell_dialog_choice_list_item, null);
		}
		ImageView mark = (ImageView) itemView.findViewById(R.id.cell_check_icon);
		TextView name = (TextView) itemView.findViewById(R.id.cell_item_name);

		Object sender = adapter.getItem(position);
		if (sender != null) {
			// denyIcon marks a sender chosen for removal, offIcon any other sender.
			mark.setImageDrawable(fragment.otherSenders.contains(sender) ? fragment.denyIcon : fragment.offIcon);
			name.setText(sender.toString());
		}
		return itemView;
	}
}
