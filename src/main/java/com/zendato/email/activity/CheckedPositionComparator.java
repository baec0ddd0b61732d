package com.zendato.email.activity;

import java.util.Comparator;

/**
 * Orders CheckedItem entries by ascending position.
 */
final class CheckedPositionComparator implements Comparator {
	CheckedPositionComparator() {}

	@Override
	public int compare(Object object, Object object2) {
		final CheckedItem item1 = (CheckedItem) object;
		final CheckedItem item2 = (CheckedItem) object2;
		return item1.position - item2.position;
	}
}
