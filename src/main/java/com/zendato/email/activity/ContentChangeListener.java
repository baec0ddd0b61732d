/*
 * Restarts the folder count refresh when a mailing operation reports back. On success this happens
 * only while the outbox header is visible; on failure it always happens.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.mailing.ResultListener;

final class ContentChangeListener implements ResultListener {
	@Override
	public final void onSuccess(long accountId, long messageId) {
		if (fragment.outboxHeaderLayout.getVisibility() == View.VISIBLE) {
			new FolderCountTask(fragment, fragment.stateHelper).start(new Void[0]);
		}
	}

	@Override
	public final void onFailure(long accountId, long messageId, String error) {
		// A failure recounts whether or not the outbox header is showing.
		new FolderCountTask(fragment, fragment.stateHelper).start(new Void[0]);
	}

    final MailFolderAccountListFragment fragment;

	ContentChangeListener(MailFolderAccountListFragment fragment) {
		this.fragment = fragment;
	}
}
