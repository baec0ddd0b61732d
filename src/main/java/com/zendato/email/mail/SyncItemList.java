/*
 * TypedList of SyncItems that also records the distinct keys of message-key items (type 0) or
 * folder-key items (type 1). addToKeyedMap finds the list registered for an item's type, appends
 * the item, and adds its key to keys only once. filterByKey copies out the items whose key
 * matches.
 */
package com.zendato.email.mail;

import java.util.ArrayList;
import java.util.HashMap;

/////////////////////////////////////////////////////////////////////////
// SyncItemList
/////////////////////////////////////////////////////////////////////////
final class SyncItemList extends TypedList {
	
	public ArrayList keys;
	
	public SyncItemList(final int type) {
		super(type);
		this.keys = new ArrayList();
	}
	
	public final SyncItemList filterByKey(final long key) {
		SyncItemList syncs = new SyncItemList(this.type);
		int count = this.size();
		// Only types 0 and 1 are filtered; any other list type gives an empty result, and the keys
		// of the returned list are always empty.
		switch (this.type) {
		case 0: /* MessageKey */
			for (int i = 0; i < count; i++) {
				MessageKeyItem item = (MessageKeyItem) this.get(i);
				if (item != null && item.key == key)
					syncs.add(item);
			}
			break;
		case 1: /* FolderKey */
			for (int i = 0; i < count; i++) {
				FolderKeyItem item = (FolderKeyItem) this.get(i);
				if (item != null && item.key == key)
					syncs.add(item);
			}
			break;
		}
		return syncs;
	}
	
	public static void addToKeyedMap(final HashMap typedMap, final SyncItem item) {
		SyncItemList list = (SyncItemList)typedMap.get(Integer.valueOf(item.getType()));
		// An item is dropped silently when its type has no list in the map or its type is neither
		// 0 nor 1.
		if (list != null) {
			switch (item.getType()) {
			case 0: /* MessageKey */
				MessageKeyItem c = (MessageKeyItem) item;
				if (!list.keys.contains(Long.valueOf(c.key)))
					list.keys.add(Long.valueOf(c.key));
				list.add(item);
				break;
			case 1: /* FolderKey */
				FolderKeyItem f = (FolderKeyItem) item;
				if (!list.keys.contains(Long.valueOf(f.key)))
					list.keys.add(Long.valueOf(f.key));
				list.add(item);
				break;
			}
		}
	}
}
