package com.zendato.email.activity;

/**
 * A settings row that shows a text and keeps the value it stands for.
 */
final class TextItem extends SettingItem {
	String title;
	String value;

	TextItem(int idPreference, int position, String title) {
		super(idPreference, 0, position);
		this.title = title;
	}
}
