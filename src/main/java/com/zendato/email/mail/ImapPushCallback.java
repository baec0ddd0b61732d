/*
 * Routes push events for one account to a MessageOperator. Folder pushes and sync requests both go
 * to the listener's dispatchPushMessages with the stored account id. A push-stopped event may stop
 * the account's pusher and always refreshes the push service, and notification requests go to
 * MailServicePush. The context and account id are fixed at construction and returned unchanged by
 * the getters.
 */
package com.zendato.email.mail;

import android.content.Context;

import com.zendato.email.bridge.PrintDialogBridge;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.service.MailServicePush;
import com.zendato.email.debug.DebugLog;

/////////////////////////////////////////////////////////////////////////
// ImapPushCallback
/////////////////////////////////////////////////////////////////////////
final class ImapPushCallback implements PushCallback {
	
	final MessageOperator		owner;
	private Context				context;
	private long				accountId;
	private MessageOperator	listener;
	
	public ImapPushCallback(final MessageOperator _owner, final Context _context, final long _accountId, final MessageOperator _listener) {
		super();
		
		this.owner	  = _owner;
		// Fields are first reset to empty defaults and then overwritten with the arguments, so
		// only the arguments decide the final state.
		this.context   = null;
		this.accountId = -1;
		this.listener  = null;
		
		this.context   = _context;
		this.accountId = _accountId;
        this.listener  = _listener;
	}

	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public long getAccountId() {
		return accountId;
	}
	
	@Override
	public void onFolderPushed(final long mailboxId, final RemoteFolder newMessages) {
		if (DebugLog.enabled) DebugLog.logPush();
		listener.dispatchPushMessages(accountId, mailboxId, newMessages);
	}
	
	@Override
	public void onSyncFolder(final long mailboxId, final RemoteFolder newMessages) {
		if (DebugLog.enabled) DebugLog.debug("MessageOperator", "[ImapPushMessageCallback] onSyncFolder - Call onSyncFolder");
		listener.dispatchPushMessages(accountId, mailboxId, newMessages);
	}
	
	@Override
	public void onSetPushActive(final long mailboxId) {
		MailboxRecord	pushMailbox = MailboxRecord.restoreWithId(mailboxId);
		if (DebugLog.enabled) DebugLog.info("MessageOperator", "[ImapPushMessageCallback] onSetPushActive - Pusher Is Stopped, folderName=[" + (pushMailbox != null ? pushMailbox.name : null) +"]");
		
		// A missing mailbox record skips the stop, and only a mailbox whose syncInterval is 0
		// stops the pusher; the push service is refreshed in every case.
		if (pushMailbox != null && pushMailbox.syncInterval == 0)
			listener.stopPusher(accountId);
		
		MailServicePush.refreshPushService(context);
	}
	
	@Override
	public void onNotify(final PrintDialogBridge notifier, final long delay) {
		MailServicePush.notifyUser(context, notifier, delay);
	}
}
