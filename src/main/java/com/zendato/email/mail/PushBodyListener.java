package com.zendato.email.mail;

import android.content.ContentResolver;

import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;

/////////////////////////////////////////////////////////////////////////
// PushBodyListener
/////////////////////////////////////////////////////////////////////////
/**
 * The body listener of a push sync; it stores and reports each message as a normal sync does.
 */
final class PushBodyListener extends ImapBodyListener {

	PushBodyListener(final MessageOperator _owner, final Account _account, final MailboxRecord _folder,
					final SpamSweeper _sweeper, final ContentResolver _resolver, final long _junkFolderId,
					final long _lastSyncTime, final long _accountId, final long _folderId, final int _folderType) {
		super(_owner, _account, _folder, _sweeper, _resolver, _junkFolderId, _lastSyncTime, _accountId, _folderId, _folderType);
	}
}
