package com.zendato.email.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;

import com.zendato.email.provider.MessageRecord;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////
// FlagUpdateCallback
/////////////////////////////////////////////////////////////////////////
/**
 * Completes read, star and answered changes that reached the server. Each item handed over drops its pending-update row, in the batch the caller applies.
 */
final class FlagUpdateCallback implements SyncItemCallback {

	private final ArrayList<ContentProviderOperation> operations;

	final MessageOperator owner;
	FlagUpdateCallback(final MessageOperator _owner, final ArrayList<ContentProviderOperation> _operations) {
		this.owner      = _owner;
		this.operations = _operations;
	}

	@Override
	public final void onSyncItem(final SyncItem item) {
		operations.add(ContentProviderOperation.newDelete(
				ContentUris.withAppendedId(MessageRecord.DELETE_URI, item.id)).build());
	}
}
