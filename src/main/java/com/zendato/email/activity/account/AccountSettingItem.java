package com.zendato.email.activity.account;

/**
 * One row of the account settings list: its id, row type (0 text, 1 value spinner, 2 color
 * spinner, 3 checkbox, 4 signature), position in its group (0 top, 1 middle, 2 bottom, 3 single),
 * the section title shown above it and the value it stands for.
 */
class AccountSettingItem {
	final int id;
	final int type;
	int position;
	boolean enabled = true;
	String sectionTitle;
	String value;

	AccountSettingItem(int id, int type, int position) {
		this.id = id;
		this.type = type;
		this.position = position;
	}
}
