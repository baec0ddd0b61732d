/*
 * Callbacks a host receives from the account option screen. Most pass the
 * MailAccountSetupOptionAccountFragment that raised them together with an account key or the new
 * value, so one listener can serve several fragments; saving and setup completion carry no
 * fragment. The folder requests also carry a folder id.
 */
package com.zendato.email.activity.account;

import com.zendato.email.provider.EmailContent;

import java.util.ArrayList;

/**
 * Receives the requests and changes of the account option screen.
 */
public interface AccountOptionListener {
	void onAccountSaved(EmailContent.Account account);

	void onSetupComplete();

	void onAccountOptionChanged(MailAccountSetupOptionAccountFragment optionFragment, long accountKey);

	void onAccountNameChanged(MailAccountSetupOptionAccountFragment optionFragment, String name);

	void onSignatureChanged(MailAccountSetupOptionAccountFragment optionFragment, long accountKey);

	/**
	 * Besides the account key, the request carries a local flag, a type and the list of already
	 * selected folders as a raw list.
	 */
	void onFolderListRequested(MailAccountSetupOptionAccountFragment optionFragment, long accountKey, boolean isLocal, int type, ArrayList selectedfolders);

	void onAccountEmailChanged(MailAccountSetupOptionAccountFragment optionFragment, String emailAddress);

	void onIncomingFolderRequested(MailAccountSetupOptionAccountFragment optionFragment, long accountKey, long folderId);

	void onOutgoingFolderRequested(MailAccountSetupOptionAccountFragment optionFragment, long accountKey, long folderId);

	void onDraftsFolderRequested(MailAccountSetupOptionAccountFragment optionFragment, long accountKey, long folderId);

	void onTrashFolderRequested(MailAccountSetupOptionAccountFragment optionFragment, long accountKey, long folderId);

	void onThemeRequested(MailAccountSetupOptionAccountFragment optionFragment, int type);
}
