/*
 * Callbacks for items added, items removed, or all items cleared.
 */
package com.zendato.email.view;

import java.util.List;

public interface ItemsListener {
	
	public void onItemsAdded(List addedItems);
	
	public void onItemsRemoved(List removedItems);
	
	public void onClear();

}
