/*
 * Passes the folder chosen in the outgoing picker to the option fragment as its sent folder and
 * then goes back through the activity's back press; cancelling only goes back.
 */
package com.zendato.email.activity.account;

import com.zendato.email.FolderItem;

final class OutgoingFolderListener implements FolderSelectionListener
{
	private final MailAccountSetupOptionAccountFragment optionFragment;
	/**
	 * Gives access to the activity whose back press closes the picker.
	 */
	final AccountOptionsListener parentListener;

	OutgoingFolderListener(final AccountOptionsListener parentListener, final MailAccountSetupOptionAccountFragment optionFragment) {
		this.parentListener = parentListener;
		this.optionFragment = optionFragment;
	}

	@Override
	public void onFolderSelected(final FolderItem folderItem)
	{
		this.optionFragment.onSentFolderSelected(folderItem);
		this.parentListener.activity.onBackPressed();
	}

	@Override
	public void onCancel()
	{
		this.parentListener.activity.onBackPressed();
	}
}
