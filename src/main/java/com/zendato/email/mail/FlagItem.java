/*
 * SyncItem variant holding only a record id and server id, reporting type code 2 for keyed lookup
 * in TypedList maps.
 */
package com.zendato.email.mail;

/////////////////////////////////////////////////////////////////////////
// FlagItem
/////////////////////////////////////////////////////////////////////////
final class FlagItem extends SyncItem {
	
	public FlagItem(final long id, final String entryId) {
		super(id, entryId);
	}
	
	@Override
	public final int getType() {
    	return 2;
    }
}
