package com.zendato.email.activity;

/**
 * A section title row of the account list (type 0 mailboxes, 1 accounts) with its text.
 */
final class TitleFolderItem extends AccountListRow {
	final int titleRes;

	TitleFolderItem(int type, int titleRes) {
		super(type, 0);
		this.titleRes = titleRes;
	}
}
