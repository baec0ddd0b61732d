/*
 * Only onComplete acts; the status, detail and progress calls are ignored. The reload runs as a
 * LoadFolderTask stored in the fragment's syncTask.
 */
package com.zendato.email.activity;

import com.zendato.email.mailing.MessageStatusListener;

/**
 * When a mailbox of MailFolderListFragment's account has synced, its folders and unread counts are
 * read again.
 */
final class FolderSyncListener implements MessageStatusListener {
	final MailFolderListFragment fragment;

	FolderSyncListener(MailFolderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onStatus(int state) {
	}

	@Override
	public final void onStatusDetail(int state, long accountKey, long messageId, String error) {
	}

	@Override
	public final void onProgress(long bytesSoFar, long bytesTotal) {
	}

	@Override
	public final void onProgressCounts(long accountKey, long messageId, int progress, int fixed) {
	}

	@Override
	public final void onComplete(long accountKey, long messageId) {
		// Completions for other accounts are skipped. So are completions that arrive while
		// syncTask still holds a LoadFolderTask, so reloads do not pile up.
		if (accountKey != fragment.folderListId || fragment.syncTask != null) {
			return;
		}
		fragment.syncTask = new LoadFolderTask(fragment, fragment.folderListId, false);
		fragment.syncTask.execute();
	}
}
