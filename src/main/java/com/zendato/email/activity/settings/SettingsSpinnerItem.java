/*
 * Settings row holding TextItem options and a selected value; each constructor resolves the value
 * to its option title. The titled constructor uses view type 3, and the untitled one uses section
 * 4 with view type 2.
 */
package com.zendato.email.activity.settings;

import java.util.List;

import com.zendato.email.view.TextItem;

public final class SettingsSpinnerItem extends SettingsItem {
	public String title;
	public List options = null;
	public int value;
	public String selectedLabel;
	public SettingsSpinnerItem(int id, int section, String title, List options, int value) {
		super(id, section);
		super.viewType = 3;
		this.options = options;
		this.value = value;
		this.title = title;
		this.selectedLabel = lookupLabel(value);
	}
	public SettingsSpinnerItem(int id, List options, int value) {
		super(id, 4);
		super.viewType = 2;
		this.options = options;
		this.value = value;
		this.selectedLabel = lookupLabel(value);
	}

	/**
	 * Returns the title of the first option whose tag equals the autoboxed value, so only an
	 * Integer tag of the same value matches; options tagged 1 and 2 with value 2 give the second
	 * title, and no match gives "".
	 */
	private String lookupLabel(int tag) {
		for (TextItem i : (List<TextItem>)options) {
			if (i.tag.equals(tag)){
				return i.title;
			}
		}
		return new String("");
	}
}
