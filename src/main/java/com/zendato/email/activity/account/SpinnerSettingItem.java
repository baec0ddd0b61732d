package com.zendato.email.activity.account;

import android.content.Context;
import android.content.res.Resources;

import com.zendato.email.R;
import com.zendato.email.activity.item.SpinnerItem;

/**
 * A settings row with a spinner over an entries array and its integer values array.
 */
final class SpinnerSettingItem extends AccountSettingItem {
	SpinnerItem[] entries;
	int selectedValue;

	SpinnerSettingItem(int id, Context context, int entriesId, int valuesId, int selectedValue) {
		super(id, 1, 3);
		this.entries = load(context, entriesId, valuesId);
		this.selectedValue = selectedValue;
	}

	/** Switches the row to the check frequencies that include push (-2), with push selected. */
	void loadPushEntries(Context context) {
		this.entries = load(context, R.array.account_settings_check_frequency_entries_push, R.array.account_settings_check_frequency_values_push);
		this.selectedValue = -2;
	}

	private static SpinnerItem[] load(Context context, int entriesId, int valuesId) {
		Resources res = context.getResources();
		String[] labels = res.getStringArray(entriesId);
		String[] values = res.getStringArray(valuesId);
		SpinnerItem[] items = new SpinnerItem[labels.length];
		for (int i = 0; i < labels.length; i++) {
			items[i] = new SpinnerItem(Integer.valueOf(values[i]), labels[i]);
		}
		return items;
	}
}
