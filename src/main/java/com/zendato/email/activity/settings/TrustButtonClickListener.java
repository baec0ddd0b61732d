/*
 * Applies the page's buttons to the fragment's shared state. senders is the list shown and
 * otherSenders the marked part of it, and each change ends with notifyDataSetChanged so the rows
 * redraw their marks.
 */
package com.zendato.email.activity.settings;

import android.view.View;

import com.zendato.email.R;

/**
 * Buttons of the sender list page. Bottom left removes the marked senders from the stored list,
 * bottom right marks all senders or, when all are marked, none.
 */
final class TrustButtonClickListener implements View.OnClickListener {

	final MailSettingsTrustSenderFragment fragment;

	TrustButtonClickListener(MailSettingsTrustSenderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			if (fragment.callback != null) {
				fragment.callback.onCancel();
			}
			break;
		case R.id.title_view_left:
			fragment.trustList.setSelection(0);
			break;
		case R.id.title_view_right:
			// With one sender or none there is nowhere to scroll; with 5 senders the list goes to
			// position 4.
			if (fragment.senders.size() > 1) {
				fragment.trustList.setSelection(fragment.senders.size() - 1);
			}
			break;
		case R.id.btn_bottom_left:
			// The removal must come before the clear, or nothing would be removed. The shortened
			// list is then stored as picture senders when trustMode is 1, and as junk senders
			// otherwise.
			fragment.senders.removeAll(fragment.otherSenders);
			fragment.otherSenders.clear();
			if (fragment.trustMode == 1) {
				fragment.trustManager.setShowPictureSenders(fragment.senders);
			} else {
				fragment.trustManager.setJunkSenders(fragment.senders);
			}
			fragment.bottomLeftButton.setEnabled(false);
			fragment.trustAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_bottom_right:
			// Equal sizes mean all are marked. With 3 senders and 2 marked, all 3 get marked, and
			// the next press clears them.
			if (fragment.otherSenders.size() == fragment.senders.size()) {
				fragment.otherSenders.clear();
			} else {
				fragment.otherSenders.clear();
				fragment.otherSenders.addAll(fragment.senders);
			}
			fragment.bottomLeftButton.setEnabled(!fragment.otherSenders.isEmpty());
			fragment.trustAdapter.notifyDataSetChanged();
			break;
		}
	}
}
