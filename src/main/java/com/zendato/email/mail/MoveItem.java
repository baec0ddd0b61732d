/*
 * SyncItem variant holding only a record id and server id, reporting type code 4 for keyed lookup
 * in TypedList maps.
 */
package com.zendato.email.mail;

/////////////////////////////////////////////////////////////////////////
// MoveItem
/////////////////////////////////////////////////////////////////////////
final class MoveItem extends SyncItem {
	
	public MoveItem(final long id, final String entryId) {
		super(id, entryId);
	}
	
	@Override
	public final int getType() {
    	return 4;
    }
}
