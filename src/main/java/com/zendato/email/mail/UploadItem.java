/*
 * SyncItem variant holding only a record id and server id, reporting type code 6 for keyed lookup
 * in TypedList maps.
 */
package com.zendato.email.mail;

/////////////////////////////////////////////////////////////////////////
// UploadItem
/////////////////////////////////////////////////////////////////////////
final class UploadItem extends SyncItem {
	
	public UploadItem(final long id, final String entryId) {
		super(id, entryId);
	}
	
	@Override
	public final int getType() {
    	return 6;
    }
}
