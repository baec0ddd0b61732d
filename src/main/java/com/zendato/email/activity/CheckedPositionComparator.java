/*
 * Sorts selection entries by list position, smallest first.
 */
package com.zendato.email.activity;

import java.util.Comparator;

/**
 * Orders SelectedItem entries by ascending position.
 */
final class CheckedPositionComparator implements Comparator {
	CheckedPositionComparator() {}

	@Override
	public int compare(Object object, Object object2) {
		final SelectedItem item1 = (SelectedItem) object;
		final SelectedItem item2 = (SelectedItem) object2;
		// Both arguments must be SelectedItem, or the casts throw ClassCastException; positions 3
		// and 7 give -4, so 3 sorts first.
		return item1.position - item2.position;
	}
}
