/*
 * SyncItem with type code 1 that also carries a long key and a string value; SyncItemList collects
 * the distinct keys of these items and filters them by key.
 */
package com.zendato.email.mail;

/////////////////////////////////////////////////////////////////////////
// FolderKeyItem
/////////////////////////////////////////////////////////////////////////
final class FolderKeyItem extends SyncItem {
	
	public long		key;
	public String	value;

	@Override
	public final int getType() {
		return 1;
	}
	
	public FolderKeyItem(final long itemId, final String serverId, final long key, final String value) {
		super(itemId, serverId);
		this.key   = key;
		this.value = value;
	}
}
