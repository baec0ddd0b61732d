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
	 * Both callbacks give a mailbox id with a RemoteFolder; ImapPushCallback sends both to the same
	 * dispatch.
	 */
	public void onFolderPushed(long mailboxId, RemoteFolder newMessages);
	public void onSyncFolder(long mailboxId, RemoteFolder newMessages);
	public void onSetPushActive(long mailboxId);
	public void onNotify(PrintDialogBridge notifier, long accountId);
}
