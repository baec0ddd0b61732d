package com.zendato.email.activity;

/**
 * One row of the settings list: its preference id, row type (0 text, 1 spinner, 2 checkbox,
 * 3 signature), position in its group (0 top, 1 middle, 2 bottom, 3 single), the section title
 * shown above it and a description shown under it.
 */
class SettingItem {
	final int idPreference;
	final int type;
	int position;
	boolean enabled = true;
	String actionText;
	String description;

	SettingItem(int idPreference, int type, int position) {
		this.idPreference = idPreference;
		this.type = type;
		this.position = position;
	}
}
