/*
 * Base for settings rows: id, section, a view type set by subclasses, a label and an enabled flag.
 */
package com.zendato.email.activity.settings;

public abstract class SettingsItem {
	public int viewType;
	public int id;
	public String label = null;
	/** The enabled. */
	public boolean enabled = true;
	public int section;
	public SettingsItem(int id, int section) {
		this.id = id;
		this.section = section;
	}
}
