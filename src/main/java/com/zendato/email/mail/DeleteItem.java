/*
 * SyncItem variant holding only a record id and server id, reporting type code 3, which TypedList
 * maps use as the lookup key.
 */
package com.zendato.email.mail;

/////////////////////////////////////////////////////////////////////////
// DeleteItem
/////////////////////////////////////////////////////////////////////////
final class DeleteItem extends SyncItem {
	
	public DeleteItem(final long id, final String entryId) {
		super(id, entryId);
	}
	
	@Override
	public final int getType() {
    	return 3;
    }
}
