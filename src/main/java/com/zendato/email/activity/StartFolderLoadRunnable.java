package com.zendato.email.activity;

/**
 * The first load of MailFolderListFragment's folders, asking the server for its folder list too.
 */
final class StartFolderLoadRunnable implements Runnable {
	final MailFolderListFragment fragment;

	StartFolderLoadRunnable(MailFolderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.syncTask = new LoadFolderTask(fragment, fragment.folderListId, true);
		fragment.syncTask.execute();
	}
}
