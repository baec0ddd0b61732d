package com.zendato.email.activity.account;

/**
 * A settings row with a labelled checkbox.
 */
final class CheckSettingItem extends AccountSettingItem {
	String text;
	boolean checked;

	CheckSettingItem(int id, int position, String text, boolean checked) {
		super(id, 3, position);
		this.text = text;
		this.checked = checked;
	}
}
