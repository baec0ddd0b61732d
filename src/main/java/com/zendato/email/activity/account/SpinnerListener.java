/*
 * The spinner's tag holds its ArraySettingItem row, and each entry is an Integer color.
 */
package com.zendato.email.activity.account;

import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;

/**
 * Applies the color chosen in the account color spinner; a saved account is written at once.
 */
final class SpinnerListener implements AdapterView.OnItemSelectedListener {

	final MailAccountSetupOptionAccount activity;

	SpinnerListener(MailAccountSetupOptionAccount activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		ArraySettingItem item = (ArraySettingItem) parent.getTag();
		int color = ((Integer) parent.getItemAtPosition(position)).intValue();
		// Spinners report their current selection when first laid out. This check stops that
		// report, or any repeat of the stored color, from writing anything.
		if (item.color == color) {
			return;
		}
		item.color = color;
		activity.account.color = color;
		// Only a saved account (accountKind 1) is written, and only its chipColor column. A new
		// account keeps the color in memory until it is saved.
		if (activity.accountKind == 1) {
			ContentValues values = new ContentValues();
			values.put("chipColor", Integer.valueOf(color));
			activity.account.update(activity, values);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
