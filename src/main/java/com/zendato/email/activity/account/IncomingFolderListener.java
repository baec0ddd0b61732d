package com.zendato.email.activity.account;

import com.zendato.email.FolderItem;

/**
 * Stores the folder picked for row 3 (type 4) as the option fragment's trash folder, then pops the
 * picker with a back press.
 */
final class IncomingFolderListener implements FolderSelectionListener
{
	private final MailAccountSetupOptionAccountFragment optionFragment;
	final AccountOptionsListener parentListener;
	
	IncomingFolderListener(final AccountOptionsListener parentListener, final MailAccountSetupOptionAccountFragment optionFragment) {
		this.parentListener = parentListener;
		this.optionFragment = optionFragment;
	}

	@Override
	public void onFolderSelected(final FolderItem item)
	{
		this.optionFragment.onTrashFolderSelected(item);
		this.parentListener.activity.onBackPressed();
	}

	@Override
	public void onCancel()
	{
		// Cancelling only pops the picker and leaves the option fragment's folder unchanged.
		this.parentListener.activity.onBackPressed();
	}
}
