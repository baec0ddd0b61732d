/*
 * Each constructor sets exactly one owner and leaves the other null. onDismiss therefore clears
 * the menu field of the owner that built it: folderMenu on the activity, folderEditDialog on the
 * fragment.
 */
package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

/**
 * Forgets the closed folder create menu of MailFolderList or MailFolderListFragment.
 */
final class FolderMenuDismissListener implements ActionCallback {
	final MailFolderList activity;
	final MailFolderListFragment fragment;

	FolderMenuDismissListener(MailFolderList activity) {
		this.activity = activity;
		this.fragment = null;
	}

	FolderMenuDismissListener(MailFolderListFragment fragment) {
		this.activity = null;
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss() {
		if (activity != null) {
			activity.folderMenu = null;
		} else {
			fragment.folderEditDialog = null;
		}
	}
}
