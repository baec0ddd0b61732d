/*
 * Contract for an item collection that can be listed, bulk-added, cleared, or pruned by id or
 * entry id.
 */
package com.zendato.email.mail;

import java.util.Collection;
import java.util.List;

public interface ItemCollection
{
	public Collection getItems();

	public void removeById(long id);

	public void removeByName(String entryId);

	public void addAll(List list);

	public void clear();
}
