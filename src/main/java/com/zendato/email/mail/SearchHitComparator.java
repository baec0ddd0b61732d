/*
 * Sorts search hits by descending uid: b is compared to a, so uids 9 and 5 order as 9, then 5.
 */
package com.zendato.email.mail;

import java.util.Comparator;

/////////////////////////////////////////////////////////////////////////
// SearchHitComparator
/////////////////////////////////////////////////////////////////////////
/**
 * Orders search hits newest first, by their uid.
 */
final class SearchHitComparator implements Comparator<MessageEntry> {

	final MessageOperator owner;
	SearchHitComparator(final MessageOperator _owner) {
		this.owner = _owner;
	}

	@Override
	public final int compare(final MessageEntry a, final MessageEntry b) {
		return Long.compare(b.uid, a.uid);
	}
}
