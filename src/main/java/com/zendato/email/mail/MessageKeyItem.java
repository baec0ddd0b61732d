/*
 * SyncItem with type code 0 that also carries a long key and a string value; SyncItemList collects
 * the distinct keys of these items and filters them by key.
 */
package com.zendato.email.mail;

/////////////////////////////////////////////////////////////////////////
// MessageKeyItem
/////////////////////////////////////////////////////////////////////////
 final class MessageKeyItem extends SyncItem {
	
	public long		key;
	public String	value;

	@Override
	public final int getType() {
		return 0;
	}
	
	public MessageKeyItem(final long itemId, final String serverId, final long key, final String value) {
		super(itemId, serverId);
		this.key   = key;
		this.value = value;
	}
}
