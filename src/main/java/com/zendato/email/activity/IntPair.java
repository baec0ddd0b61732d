/*
 * Mutable pair of two ints, first and second.
 */
package com.zendato.email.activity;

final class IntPair {

	int first;
	int second;

	public IntPair(int i, int j) {
		first = i;
		second = j;
	}
}
