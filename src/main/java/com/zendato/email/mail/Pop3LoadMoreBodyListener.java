package com.zendato.email.mail;

import com.zendato.email.provider.EmailContent.Account;
import com.zendato.email.provider.MailboxRecord;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////
// Pop3LoadMoreBodyListener
/////////////////////////////////////////////////////////////////////////
/**
 * After the cut-down body fetch of a POP3 load-more: stores each older message as partly loaded
 * (flagLoaded 2); newer ones are left to the full sync.
 */
final class Pop3LoadMoreBodyListener extends LoadMoreBodyListener {

	Pop3LoadMoreBodyListener(final MessageOperator _owner, final long _lastSyncTime, final ArrayList<String> _toBeForward,
					final Account _account, final MailboxRecord _folder, final long _accountId, final long _folderId) {
		super(_owner, _lastSyncTime, _toBeForward, _account, _folder, _accountId, _folderId);
	}

	@Override
	int loadedFlag() {
		return 2;
	}
}
