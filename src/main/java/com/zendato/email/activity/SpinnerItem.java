package com.zendato.email.activity;

import android.content.Context;

/**
 * A settings row with a spinner over the entries of an array, whose values (integers, in a second
 * array) stand for the entries. The entry whose value equals the current one is selected, the
 * first when none does.
 */
final class SpinnerItem extends SettingItem {
	String[] entries;
	int[] values;
	int selectedIndex;

	/**
	 * @param subItem the row belongs to the check box above it
	 */
	SpinnerItem(int idPreference, int position, boolean subItem, Context context, int entriesRes, int valuesRes,
			int currentValue) {
		super(idPreference, 1, position);
		entries = context.getResources().getStringArray(entriesRes);
		String[] valueTexts = context.getResources().getStringArray(valuesRes);
		values = new int[valueTexts.length];
		for (int i = 0; i < valueTexts.length; i++) {
			values[i] = Integer.valueOf(valueTexts[i]);
			if (values[i] == currentValue) {
				selectedIndex = i;
			}
		}
	}
}
