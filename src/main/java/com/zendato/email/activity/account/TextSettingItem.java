package com.zendato.email.activity.account;

/**
 * A settings row that shows a line of text.
 */
final class TextSettingItem extends AccountSettingItem {
	String text;

	TextSettingItem(int id, int position, String text) {
		super(id, 0, position);
		this.text = text;
	}
}
