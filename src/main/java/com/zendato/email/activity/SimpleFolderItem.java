package com.zendato.email.activity;

/**
 * A combined box row of the account list (all mail, all inboxes, starred, spam, trash).
 */
final class SimpleFolderItem extends AccountListRow {

	SimpleFolderItem(int type, int groupPosition) {
		super(type, groupPosition);
	}
}
