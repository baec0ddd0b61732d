/*
 * Host callbacks for the folder list fragment; the create-folder flow calls onActionStateChanged
 * with action 4 to disable and re-enable that action around its input dialog.
 */
package com.zendato.email.activity;

/**
 * Callbacks from {@link MailFolderListFragment}.
 */
public interface FolderListCallbacks {
	public void onFolderOpen(MailFolderListFragment fragment, long accountId, long folderId);
	public void onFolderClick(MailFolderListFragment fragment, long accountId, long folderId);

	public void onCancel();
	public void onUpdate();

	public void onActionStateChanged(int action, boolean state);

	public void setRefreshing(boolean running);
}
