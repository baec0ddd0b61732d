/*
 * Keeps the push folder selector's enabled state in step with the check frequency chosen in the
 * spinner of the exchange account options screen.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.activity.item.SpinnerItem;

/**
 * Push folders can be chosen only while the check frequency is push (-2).
 */
final class FrequencySelectionListener implements AdapterView.OnItemSelectedListener {

	final MailAccountSetupOptionExchange activity;

	FrequencySelectionListener(MailAccountSetupOptionExchange activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each spinner entry is a SpinnerItem whose value is a boxed Integer frequency; a value of
		// another type would fail this cast.
		Integer value = (Integer) ((SpinnerItem) parent.getItemAtPosition(position)).value;
		activity.pushFolderSelect.setEnabled(value.intValue() == -2);
	}

	/**
	 * Clearing the selection leaves the push folder selector as it was.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
