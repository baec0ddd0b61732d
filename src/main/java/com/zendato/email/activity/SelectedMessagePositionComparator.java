/*
 * Orders SelectedMessage objects by ascending position, returning the difference of positions; for
 * example 3 against 7 gives -4.
 */
package com.zendato.email.activity;

import java.util.Comparator;

final class SelectedMessagePositionComparator implements Comparator {

	@Override
	public final int compare(Object object1, Object object2) {
		SelectedMessage sm1 = (SelectedMessage)object1;
		SelectedMessage sm2 = (SelectedMessage)object2;
		return sm1.position - sm2.position;
	}
}
