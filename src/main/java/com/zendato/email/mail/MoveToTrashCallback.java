package com.zendato.email.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;

import com.zendato.email.provider.MessageRecord;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////
// MoveToTrashCallback
/////////////////////////////////////////////////////////////////////////
/**
 * Completes moves to the trash that reached the server. Each item handed over drops its pending-update row, in the batch the caller applies.
 */
final class MoveToTrashCallback implements SyncItemCallback {

	private final ArrayList<ContentProviderOperation> operations;

	final MessageOperator owner;
	MoveToTrashCallback(final MessageOperator _owner, final ArrayList<ContentProviderOperation> _operations) {
		this.owner      = _owner;
		this.operations = _operations;
	}

	@Override
	public final void onSyncItem(final SyncItem item) {
		operations.add(ContentProviderOperation.newDelete(
				ContentUris.withAppendedId(MessageRecord.DELETE_URI, item.id)).build());
	}
}
