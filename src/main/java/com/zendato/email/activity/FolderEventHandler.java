/*
 * Ignores every other message code, and ignores theme changes that arrive while the fragment has
 * no rootView.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.mailing.MessageListener;

/**
 * Reapplies MailFolderListFragment's theme when it changes (message 20).
 */
final class FolderEventHandler implements MessageListener {
	final MailFolderListFragment fragment;

	FolderEventHandler(MailFolderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onMessage(Message message) {
		if (message.what == 20 && fragment.rootView != null) {
			fragment.applyTheme(fragment.rootView);
		}
	}
}
