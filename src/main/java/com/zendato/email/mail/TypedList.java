/*
 * ArrayList of SyncItems tagged with an int type. It offers lookup by server id and an export of
 * every item's server id. addToMap appends an item to the list registered for its type.
 */
package com.zendato.email.mail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

class TypedList extends ArrayList {
	
	public int type;
	
	public TypedList(final int type){
		super();
		this.type = type;
	}
	
	public static void addToMap(final HashMap typedMap, final SyncItem item) {
		TypedList list = (TypedList)typedMap.get(Integer.valueOf(item.getType()));
		// Items whose type has no registered list are ignored.
		if (list != null) list.add(item);
	}
	
	public final SyncItem findByServerId(final String serverId) {
		// A null or empty serverId returns null without scanning; otherwise the first item with an
		// equal serverId is returned.
		if (!TextUtils.isEmpty(serverId)) {
			for (int i = 0, count = this.size(); i < count; i++) {
				SyncItem child = (SyncItem) this.get(i);
				if (serverId.equals(child.serverId))
					return child;
			}
		}
		return null;
	}
	
	public final String[] getServerIds() {
		String[] entryIds;
		if (!this.isEmpty()) {
			int count = this.size();
			entryIds  = new String[count];
			for (int i = 0; i < count; i++)
				entryIds[i] = ((SyncItem) this.get(i)).serverId;
		}
		else
			entryIds = new String[0];
		return entryIds;
	}
}
