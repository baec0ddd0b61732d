package com.zendato.email.activity.account;

import com.zendato.email.FolderItem;

/**
 * Stores the folder picked for row 6 (type 5) as the option fragment's junk folder, then pops the
 * picker with a back press.
 */
final class TrashFolderListener implements FolderSelectionListener
{
	private final MailAccountSetupOptionAccountFragment optionFragment;
	final AccountOptionsListener parentListener;

	TrashFolderListener(final AccountOptionsListener parentListener, final MailAccountSetupOptionAccountFragment optionFragment) {
		this.parentListener = parentListener;
		this.optionFragment = optionFragment;
	}

	@Override
	public void onFolderSelected(final FolderItem folderItem)
	{
		this.optionFragment.onJunkFolderSelected(folderItem);
		this.parentListener.activity.onBackPressed();
	}

	@Override
	public void onCancel()
	{
		// Cancelling only pops the picker and leaves the option fragment's folder unchanged.
		this.parentListener.activity.onBackPressed();
	}
}
