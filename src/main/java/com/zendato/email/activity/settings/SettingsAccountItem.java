/*
 * Settings row (id 9, section 1, view type 4) that holds a titled list of ListChoiceItem entries
 * whose data are ValueEntry objects, plus the selected index.
 */
package com.zendato.email.activity.settings;

import java.util.Iterator;
import java.util.List;

import com.zendato.email.activity.account.ValueEntry;
import com.zendato.email.view.ListChoiceItem;

public final class SettingsAccountItem extends SettingsItem {
	public int selection;
	public List items = null;
	public String title;
	public SettingsAccountItem(String title, List items, int selection) {
		super(9, 1);
		super.viewType = 4;
		this.items = items;
		this.selection = selection;
		this.title = title;
	}
	
	/**
	 * Linear search that returns the first item whose ValueEntry code equals accountId, or null if
	 * none matches. Each item must be a ListChoiceItem with ValueEntry data, or the cast throws.
	 */
	public final ListChoiceItem findItemByAccountId(int accountId) {
		Iterator iter = items.iterator();
		while(iter.hasNext()) {
			ListChoiceItem item = (ListChoiceItem)iter.next();
			ValueEntry entry = (ValueEntry)item.data;
			if (entry.code == accountId) {
				return item;
			}
		}
		return null;
	}
}
