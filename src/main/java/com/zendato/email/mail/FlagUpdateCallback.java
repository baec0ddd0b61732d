package com.zendato.email.mail;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.provider.MessageRecord;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////////
// FlagUpdateCallback
/////////////////////////////////////////////////////////////////////////
/**
 * Completes read, star and answered changes that reached the server. Each item handed over writes the flag it carried into its pending-update row,
 * which is dropped once it matches the message again, so changes still pending are sent by later passes; all in the batch the caller applies.
 */
final class FlagUpdateCallback implements SyncItemCallback {

	/** Column and value that list types 2 to 6 leave on the server. */
	private static final String[] COLUMNS = {"flagRead", "flagRead", "flagFavorite", "flagFavorite", "flags"};
	private static final int[] VALUES = {0, 1, 0, 1, 0x40000};
	/** True for a pending-update row that matches its message again: nothing of it is left to send. */
	static final String MATCHES_MESSAGE = "EXISTS (SELECT 1 FROM MESSAGE m WHERE m._id=MESSAGE_UPDATE._id"
			+ " AND m.mailboxKey=MESSAGE_UPDATE.mailboxKey AND m.flagRead=MESSAGE_UPDATE.flagRead"
			+ " AND m.flagFavorite=MESSAGE_UPDATE.flagFavorite AND (m.flags&262144)=(MESSAGE_UPDATE.flags&262144))";

	private final ArrayList<ContentProviderOperation> operations;

	final MessageOperator owner;
	FlagUpdateCallback(final MessageOperator _owner, final ArrayList<ContentProviderOperation> _operations) {
		this.owner      = _owner;
		this.operations = _operations;
	}

	@Override
	public final void onSyncItem(final SyncItem item) {
		final Uri uri = ContentUris.withAppendedId(MessageRecord.DELETE_URI, item.id);
		operations.add(ContentProviderOperation.newUpdate(uri)
				.withValue(COLUMNS[item.getType() - 2], VALUES[item.getType() - 2]).build());
		operations.add(ContentProviderOperation.newDelete(uri).withSelection(MATCHES_MESSAGE, null).build());
	}
}
