package com.zendato.email.activity;

/**
 * A settings row with a label and a check box.
 */
final class CheckBoxItem extends SettingItem {
	String title;
	boolean checked;

	CheckBoxItem(int idPreference, int position, String title, boolean checked) {
		super(idPreference, 2, position);
		this.title = title;
		this.checked = checked;
	}
}
