package com.zendato.email.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;

import com.zendato.email.provider.MessageRecord;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////
// FolderCopyListener
/////////////////////////////////////////////////////////////////////////
/**
 * Follows the copies of a move to another folder. The local message of each copied item takes the uid the server gave the copy.
 */
final class FolderCopyListener implements CopyListener {

	private final TypedList                           items;
	private final ArrayList<ContentProviderOperation> operations;

	final MessageOperator owner;
	FolderCopyListener(final MessageOperator _owner, final TypedList _items, final ArrayList<ContentProviderOperation> _operations) {
		this.owner      = _owner;
		this.items      = _items;
		this.operations = _operations;
	}

	@Override
	public final void onMessageCopied(final String oldUid, final String newUid) {
		SyncItem item = items.findByServerId(oldUid);
		if (item != null && newUid != null) {
			operations.add(ContentProviderOperation.newUpdate(
					ContentUris.withAppendedId(MessageRecord.CONTENT_URI, item.id))
					.withValue("syncServerId", newUid).build());
		}
	}
}
