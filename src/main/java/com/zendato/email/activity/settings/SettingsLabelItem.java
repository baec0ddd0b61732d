/*
 * Settings row of view type 5 whose summary is taken from the constructor's label argument; the
 * inherited label stays null.
 */
package com.zendato.email.activity.settings;

public final class SettingsLabelItem extends SettingsItem {
	public String summary;
	/** The checked. */
	public boolean checked;
	public SettingsLabelItem(int id, int section, String label, boolean checked) {
		super(id, section);
		super.viewType = 5;
		this.summary = label;
		this.checked = checked;
	}
}
