/*
 * Base for queued sync work. Each item holds a record id and a server id, and its subtype code
 * from getType serves as the map key in TypedList and SyncItemList. getUri builds the record's
 * content URI from the id.
 */
package com.zendato.email.mail;

import android.content.ContentUris;
import android.net.Uri;

import com.zendato.email.provider.MessageRecord;

/////////////////////////////////////////////////////////////////////////
// SyncItem
/////////////////////////////////////////////////////////////////////////
abstract class SyncItem {
	
	public long		id;
	public String	serverId;
	
	public abstract int getType();
	
	public final Uri getUri() {
		return ContentUris.withAppendedId(MessageRecord.CONTENT_URI, id);
	}
	
	public SyncItem(final long itemId, final String entryId) {
		super();
		this.id = -1;
		this.serverId = null;
		
		this.id = itemId;
		this.serverId = entryId;
	}
}
