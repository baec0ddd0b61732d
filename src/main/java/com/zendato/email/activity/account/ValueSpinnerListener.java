/*
 * Reads the row from the spinner's tag and the number from the selected SpinnerItem, ignores a
 * repeat of the current value, and stores the new one on the row before writing it out. Rows with
 * other ids only get selectedValue updated.
 */
package com.zendato.email.activity.account;

import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.activity.item.SpinnerItem;
import com.zendato.email.controller.MailController;
import com.zendato.email.provider.MailboxRecord;

/**
 * Applies the account settings screen's value spinners: the check frequency (row 1), written to a
 * saved account at once, and the number of messages shown (row 5), written to the account's
 * folders.
 */
final class ValueSpinnerListener implements AdapterView.OnItemSelectedListener {

	final MailAccountSetupOptionAccount activity;

	ValueSpinnerListener(MailAccountSetupOptionAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		SpinnerSettingItem item = (SpinnerSettingItem) parent.getTag();
		int value = ((Integer) ((SpinnerItem) parent.getItemAtPosition(position)).value).intValue();
		// Returning on an unchanged value keeps a re-reported selection from writing the account
		// or folders again.
		if (item.selectedValue == value) {
			return;
		}
		item.selectedValue = value;
		if (item.id == 1) {
			activity.account.setSyncInterval(value);
			// Only when accountKind is 1 is the stored account updated at once; otherwise the
			// interval is set on the in-memory account alone.
			if (activity.accountKind == 1) {
				ContentValues values = new ContentValues();
				values.put("syncInterval", Integer.valueOf(value));
				activity.account.update(activity, values);
			}
		} else if (item.id == 5) {
			activity.showAmount = value;
			ContentValues values = new ContentValues();
			values.put("visibleLimit", Integer.valueOf(value));
			// Every folder row whose accountKey is this account's id gets the new limit, and the
			// controller is told too.
			activity.getContentResolver().update(MailboxRecord.CONTENT_URI, values, "accountKey=?",
					new String[] { Long.toString(activity.account.id) });
			MailController.setVisibleLimit(activity.account.id, value);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
