package com.zendato.email.mail;

import android.content.Context;

import com.zendato.email.bridge.PrintDialogBridge;

/////////////////////////////////////////////////////////////////////////
// PushCallback
/////////////////////////////////////////////////////////////////////////
public interface PushCallback {
	
	public Context getContext();
	public long getAccountId();
	/**
	 * Both callbacks give a mailbox id with a Folder; ImapPushCallback sends both to the same
	 * dispatch.
	 */
	public void onFolderPushed(long mailboxId, Folder newMessages);
	public void onSyncFolder(long mailboxId, Folder newMessages);
	public void onSetPushActive(long mailboxId);
	public void onNotify(PrintDialogBridge notifier, long accountId);
}
