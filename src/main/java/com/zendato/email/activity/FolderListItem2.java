package com.zendato.email.activity;

import java.util.Comparator;

/**
 * One row of the account list: its type (0 and 1 section titles, 2 to 6 combined boxes,
 * 7 an account's inbox, 8 an account), its saved order and its place in its section
 * (1 first, 2 middle, 3 last). As a comparator it sorts rows into their sections, each title first
 * and then by saved order.
 */
class FolderListItem2 implements Comparator {
	int type;
	int sortKey;
	int groupPosition;

	FolderListItem2(char comparatorOnly) {
	}

	FolderListItem2(int type, int groupPosition) {
		this.type = type;
		this.groupPosition = groupPosition;
	}

	private static int section(FolderListItem2 item) {
		return item.type == 1 || item.type == 8 ? 1 : 0;
	}

	@Override
	public int compare(Object left, Object right) {
		FolderListItem2 a = (FolderListItem2)left;
		FolderListItem2 b = (FolderListItem2)right;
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
