package com.zendato.email.activity.item;

import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * One spinner entry: the value it stands for and the label it shows.
 */
public class SpinnerItem {

	public final Object value;
	public final String label;

	public SpinnerItem(Object value, String label) {
		this.value = value;
		this.label = label;
	}

	/** Selects the spinner's first entry whose value equals the given one; no match leaves it unchanged. */
	public static void selectItem(Spinner spinner, Object value) {
		SpinnerAdapter adapter = spinner.getAdapter();
		for (int i = 0, count = adapter.getCount(); i < count; i++) {
			if (((SpinnerItem) adapter.getItem(i)).value.equals(value)) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	/** Selects the spinner's entry holding the given int value. */
	public static void selectValue(Spinner spinner, int value) {
		selectItem(spinner, Integer.valueOf(value));
	}

	@Override
	public String toString() {
		return label;
	}
}
