/*
 * Turns an action callback into a refresh of the fragment's message through
 * MailMessageViewFragment.refreshMessage.
 */
package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

final class FragmentRefreshListener implements ActionCallback {

	final MailMessageViewFragment fragment;

	FragmentRefreshListener(MailMessageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAction() {
		MailMessageViewFragment.refreshMessage(fragment);
	}

}
