/*
 * SyncItem variant holding only a record id and server id, reporting type code 5 for keyed lookup
 * in TypedList maps.
 */
package com.zendato.email.mail;

/////////////////////////////////////////////////////////////////////////
// SearchItem
/////////////////////////////////////////////////////////////////////////
final class SearchItem extends SyncItem {
	
	public SearchItem(final long id, final String entryId) {
		super(id, entryId);
	}
	
	@Override
	public final int getType() {
    	return 5;
    }
}
