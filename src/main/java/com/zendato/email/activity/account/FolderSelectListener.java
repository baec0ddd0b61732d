/*
 * Returns the result of the multi-folder picker: the chosen folder ids go to the option fragment
 * and then the activity goes back; cancelling only goes back.
 */
package com.zendato.email.activity.account;

final class FolderSelectListener implements MultiFolderSelectionListener
{
	private final MailAccountSetupOptionAccountFragment optionFragment;
	final AccountOptionsListener parentListener;

	FolderSelectListener(final AccountOptionsListener parentListener, final MailAccountSetupOptionAccountFragment optionFragment) {
		this.parentListener = parentListener;
		this.optionFragment = optionFragment;
	}

	@Override
	public void onCancel()
	{
		this.parentListener.activity.onBackPressed();
	}

	@Override
	public void onSelectionChanged(final long[] folderIds)
	{
		// The ids are handed over before the back press.
		this.optionFragment.onSelectionChanged(folderIds);
		this.parentListener.activity.onBackPressed();
	}
}
