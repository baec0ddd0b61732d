/*
 * When a settings spinner's selection changes, the row kept in the spinner's tag is updated, and
 * the integer value at the picked index is written through the activity's AppSettings with one
 * editor, then committed. The row's idPreference picks the setter. Ids 2 and 26 store a boolean
 * that is true only when the value is 1.
 */
package com.zendato.email.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.common.AppSettings;

/**
 * Stores the value picked in a settings spinner; the spinner's tag is its row.
 */
final class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
	final MailSettingPreferences activity;

	SpinnerSelectedListener(MailSettingPreferences activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		SpinnerItem item = (SpinnerItem) parent.getTag();
		// Binding a row selects its stored entry again, which changes nothing.
		if (item == null || item.selectedIndex == position) {
			return;
		}
		// The index is recorded first, so picking the same position again returns early above.
		item.selectedIndex = position;
		int value = item.values[position];
		AppSettings prefs = activity.prefs;
		SharedPreferences.Editor editor = prefs.edit();
		switch (item.idPreference) {
		case 2:
			prefs.setNewMenuStyle(editor, value == 1);
			break;
		case 9:
			prefs.setLedColor(editor, value);
			break;
		case 14:
			prefs.setDownloadSize(editor, value);
			break;
		case 17:
			prefs.setMessageListFontSize(editor, value);
			break;
		case 18:
			prefs.setPreviewLines(editor, value);
			break;
		case 22:
			prefs.setFitMode(editor, value);
			break;
		case 23:
			prefs.setMessageViewFontSize(editor, value);
			break;
		case 26:
			prefs.setComposeHtml(editor, value == 1);
			break;
		// Other ids still update selectedIndex and commit an editor that holds no change.
		default:
			break;
		}
		AppSettings.commit(editor);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
