package com.zendato.email.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.provider.MessageRecord;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////
// MoveToFolderCallback
/////////////////////////////////////////////////////////////////////////
/**
 * Completes moves to another folder that reached the server. Each item handed over writes its new mailbox into its pending-update row, which is
 * dropped once it matches the message again, so a flag change still pending is sent by a later pass; all in the batch the caller applies.
 */
final class MoveToFolderCallback implements SyncItemCallback {

	private final ArrayList<ContentProviderOperation> operations;

	final MessageOperator owner;
	MoveToFolderCallback(final MessageOperator _owner, final ArrayList<ContentProviderOperation> _operations) {
		this.owner      = _owner;
		this.operations = _operations;
	}

	@Override
	public final void onSyncItem(final SyncItem item) {
		final Uri uri = ContentUris.withAppendedId(MessageRecord.DELETE_URI, item.id);
		operations.add(ContentProviderOperation.newUpdate(uri).withValue("mailboxKey", ((FolderKeyItem) item).key).build());
		operations.add(ContentProviderOperation.newDelete(uri).withSelection(FlagUpdateCallback.MATCHES_MESSAGE, null).build());
	}
}
