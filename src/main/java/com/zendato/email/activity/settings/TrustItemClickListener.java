package com.zendato.email.activity.settings;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap marks or unmarks a sender for removal; the remove button is enabled while any is marked.
 */
final class TrustItemClickListener implements AdapterView.OnItemClickListener {

	final MailSettingsTrustSenderFragment fragment;

	TrustItemClickListener(MailSettingsTrustSenderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object sender = parent.getItemAtPosition(position);
		if (sender == null) {
			return;
		}
		if (!fragment.otherSenders.remove(sender)) {
			fragment.otherSenders.add(sender);
		}
		fragment.bottomLeftButton.setEnabled(!fragment.otherSenders.isEmpty());
		fragment.trustAdapter.notifyDataSetChanged();
	}
}
