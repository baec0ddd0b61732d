/*
 * Saves the quiet hours picked in the time wheel and refreshes the matching settings row from the
 * same six values.
 */
package com.zendato.email.activity;

import android.content.SharedPreferences;

import com.zendato.email.common.AppSettings;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.view.OnTimeSetListener;

/**
 * Stores the quiet hours picked for row 11 and shows them in the row.
 */
final class PreferenceQuietHoursListener implements OnTimeSetListener {
	final MailSettingPreferences activity;
	private final TextItem item;

	PreferenceQuietHoursListener(MailSettingPreferences activity, TextItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTimeSet(int fromAmPm, int fromHour, int fromMin, int toAmPm, int toHour, int toMin) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		// The stored string and the row title are built from the same six arguments, so the row
		// matches what was saved.
		activity.prefs.putQuietHours(editor, PreferenceStore.formatQuietHours(fromAmPm, fromHour, fromMin, toAmPm, toHour, toMin));
		AppSettings.commit(editor);
		item.title = MailSettingPreferences.formatRingtoneTitle(
				activity.formatSilentTime(fromAmPm, fromHour, fromMin, toAmPm, toHour, toMin));
		// The new title only shows after the adapter is notified.
		activity.settingsAdapter.notifyDataSetChanged();
	}
}
