/*
 * Serves the account options screen on behalf of the setup activity. Each picker request builds a
 * fragment for the given account and attaches a listener that writes the choice back into the
 * requesting option fragment. It then pushes that fragment through the activity's fragment helper
 * with the same slide animations. Those listeners return by calling the activity's onBackPressed.
 * Saving an account opens the main screen, completing setup finishes the activity, and name,
 * email, signature and option changes do nothing here.
 */
package com.zendato.email.activity.account;

import com.zendato.email.R;
import com.zendato.email.activity.MailGateMain;
import com.zendato.email.activity.settings.MailSettingsThemeFragment;
import com.zendato.email.provider.EmailContent;

import java.util.ArrayList;

final class AccountOptionsListener implements AccountOptionListener
{
	/**
	 * Source of the setupController, fragmentHelper and finishSetup used here; the picker
	 * listeners reach the activity's back press through this field.
	 */
	final MailAccountSetupAccountActivity activity;

	AccountOptionsListener(final MailAccountSetupAccountActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAccountSaved(final EmailContent.Account account)
	{
		// The setup controller is released before the main screen opens.
		this.activity.setupController.clearAll();
		MailGateMain.start(this.activity);
	}

	@Override
	public void onSetupComplete()
	{
		this.activity.finishSetup();
	}

	@Override
	public void onAccountOptionChanged(final MailAccountSetupOptionAccountFragment optionFragment, final long accountKey)
	{
	}

	@Override
	public void onAccountNameChanged(final MailAccountSetupOptionAccountFragment optionFragment, final String name)
	{
	}

	@Override
	public void onSignatureChanged(final MailAccountSetupOptionAccountFragment optionFragment, final long accountKey)
	{
	}

	@Override
	public void onFolderListRequested(final MailAccountSetupOptionAccountFragment optionFragment, final long accountKey, final boolean isLocal, final int type, final ArrayList selectedfolders)
	{
		// The option fragment's title is passed to the picker, and the current selection list is
		// handed over as received.
		final MailAccountSetupOptionFolderFragment fragment = MailAccountSetupOptionFolderFragment.newInstance(this.activity, optionFragment.title, accountKey, isLocal, type, selectedfolders);
		// FolderSelectListener gives the new folder ids to optionFragment and then goes back.
		final FolderSelectListener listener = new FolderSelectListener(this, optionFragment);
		fragment.setSelectionListener(listener);
		this.activity.fragmentHelper.pushFragment(fragment, R.anim.slide_to_left, R.anim.slide_from_right);
	}

	@Override
	public void onAccountEmailChanged(final MailAccountSetupOptionAccountFragment optionFragment, final String emailAddress)
	{
	}

	@Override
	public void onIncomingFolderRequested(final MailAccountSetupOptionAccountFragment optionFragment, final long accountKey, final long folderId)
	{
		// The four single-folder requests differ only in the type code passed here and the
		// listener attached; this one passes 4 with IncomingFolderListener, which stores the pick
		// through onTrashFolderSelected.
		final MailAccountSetupChangeFolderFragment folderFragment = MailAccountSetupChangeFolderFragment.newInstance(this.activity, optionFragment.title, accountKey, folderId, 4);
		folderFragment.setFolderSelectListener(new IncomingFolderListener(this, optionFragment));
		this.activity.fragmentHelper.pushFragment(folderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
	}

	@Override
	public void onOutgoingFolderRequested(final MailAccountSetupOptionAccountFragment optionFragment, final long accountKey, final long folderId)
	{
		// Type 1 with OutgoingFolderListener, which stores the pick as the sent folder.
		final MailAccountSetupChangeFolderFragment folderFragment = MailAccountSetupChangeFolderFragment.newInstance(this.activity, optionFragment.title, accountKey, folderId, 1);
		folderFragment.setFolderSelectListener(new OutgoingFolderListener(this, optionFragment));
		this.activity.fragmentHelper.pushFragment(folderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
	}

	@Override
	public void onDraftsFolderRequested(final MailAccountSetupOptionAccountFragment optionFragment, final long accountKey, final long folderId)
	{
		// Type 3 with DraftsFolderListener, which stores the pick as the drafts folder.
		final MailAccountSetupChangeFolderFragment folderFragment = MailAccountSetupChangeFolderFragment.newInstance(this.activity, optionFragment.title, accountKey, folderId, 3);
		folderFragment.setFolderSelectListener(new DraftsFolderListener(this, optionFragment));
		this.activity.fragmentHelper.pushFragment(folderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
	}

	@Override
	public void onTrashFolderRequested(final MailAccountSetupOptionAccountFragment optionFragment, final long accountKey, final long folderId)
	{
		// Type 5 with TrashFolderListener, which stores the pick through onJunkFolderSelected.
		final MailAccountSetupChangeFolderFragment folderFragment = MailAccountSetupChangeFolderFragment.newInstance(this.activity, optionFragment.title, accountKey, folderId, 5);
		folderFragment.setFolderSelectListener(new TrashFolderListener(this, optionFragment));
		this.activity.fragmentHelper.pushFragment(folderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
	}

	@Override
	public void onThemeRequested(final MailAccountSetupOptionAccountFragment optionFragment, final int type)
	{
		// The requested type is passed on unchanged; ThemeSelectListener applies the chosen theme
		// to optionFragment and then goes back.
		final MailSettingsThemeFragment fragment = MailSettingsThemeFragment.newInstance(this.activity, optionFragment.title, type);
		fragment.setCallback(new ThemeSelectListener(this, optionFragment));
		this.activity.fragmentHelper.pushFragment(fragment, R.anim.slide_to_left, R.anim.slide_from_right);
	}
}
