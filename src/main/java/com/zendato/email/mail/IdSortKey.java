/*
 * Pairs an item id with a sort key; compareTo puts larger keys first, so sorting keys 9 and 5
 * yields 9 then 5.
 */
package com.zendato.email.mail;

final class IdSortKey implements Comparable {
	
	long id;
	long sortKey;
	
	@Override
	public final int compareTo(final Object o) {
	    return ((IdSortKey) o).sortKey < this.sortKey ? -1 : (((IdSortKey) o).sortKey == this.sortKey ? 0 : 1);
	}
	
	public IdSortKey(final long itemId, final long sortKey) {
		super();
		this.id = itemId;
		this.sortKey = sortKey;
	}
}
