package com.zendato.email.mail;

import com.zendato.email.provider.MailboxRecord;

/////////////////////////////////////////////////////////////////////////
// CheckMailboxTask
/////////////////////////////////////////////////////////////////////////
/**
 * Checks one mailbox of the account for new mail, the inbox when the mailbox is not found; pending local changes go first. The sync listener sees the start, any error text and the end.
 */
final class CheckMailboxTask extends SyncMailboxTask {

	CheckMailboxTask(final MessageOperator _owner, final long priority, final long _accountId, final long _folderId) {
		super(_owner, priority, _accountId, _folderId);
	}

	@Override
	MailboxRecord restoreFolder() {
		MailboxRecord folder = super.restoreFolder();
		return folder != null ? folder : MailboxRecord.restoreByType(accountId, 0);
	}
}
