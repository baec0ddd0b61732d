package com.zendato.email.activity;

import java.util.Comparator;

/**
 * One row of the account list: its type (0 and 1 section titles, 2 to 6 combined boxes,
 * 7 an account's inbox, 8 an account), its saved order and its place in its section
 * (1 first, 2 middle, 3 last). As a comparator it sorts rows into their sections, each title first
 * and then by saved order.
 */
class AccountListRow implements Comparator {
	int type;
	int sortKey;
	int groupPosition;

	AccountListRow(char comparatorOnly) {
	}

	AccountListRow(int type, int groupPosition) {
		this.type = type;
		this.groupPosition = groupPosition;
	}

	private static int section(AccountListRow item) {
		return item.type == 1 || item.type == 8 ? 1 : 0;
	}

	@Override
	public int compare(Object left, Object right) {
		AccountListRow a = (AccountListRow)left;
		AccountListRow b = (AccountListRow)right;
		int result = section(a) - section(b);
		if (result != 0) {
			return result;
		}
		boolean aTitle = a.type <= 1;
		boolean bTitle = b.type <= 1;
		if (aTitle != bTitle) {
			return aTitle ? -1 : 1;
		}
		return Integer.compare(a.sortKey, b.sortKey);
	}
}
