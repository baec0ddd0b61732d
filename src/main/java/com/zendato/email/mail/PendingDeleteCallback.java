/*
 * The owner's delete pass hands each finished message to onMessageLoaded, which only queues a
 * delete operation on the shared list. Nothing reaches the provider until the caller applies the
 * batch.
 */
package com.zendato.email.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MessageRecord;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////
// PendingDeleteCallback
/////////////////////////////////////////////////////////////////////////
/**
 * Completes deletions that reached the server: each message handed over drops its
 * pending-delete row, in the batch the caller applies.
 */
final class PendingDeleteCallback implements MessageCallback {

	/**
	 * Rows are addressed as deletedMessage followed by the message id, so each operation targets a
	 * single pending-delete row.
	 */
	private static final Uri DELETED_URI = Uri.withAppendedPath(EmailContent.CONTENT_URI, "deletedMessage");

	/**
	 * The caller owns this list, and operations accumulate across calls in the order the messages
	 * arrive.
	 */
	private final ArrayList<ContentProviderOperation> operations;

	final MessageOperator owner;
	PendingDeleteCallback(final MessageOperator _owner, final ArrayList<ContentProviderOperation> _operations) {
		this.owner      = _owner;
		this.operations = _operations;
	}

	@Override
	public final void onMessageLoaded(final MessageRecord message) {
		operations.add(ContentProviderOperation.newDelete(
				ContentUris.withAppendedId(DELETED_URI, message.getId())).build());
	}
}
