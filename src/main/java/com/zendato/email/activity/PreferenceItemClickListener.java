/*
 * Item click handler for the settings list that opens a row's editor by its idPreference, passing
 * the row's current value where the editor needs it.
 */
package com.zendato.email.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.common.AppSettings;
import com.zendato.email.view.TimeWheelPopup;

/**
 * Opens the editor of a tapped settings row: the ringtone lists (6 new mail, 13 sent mail), the
 * quiet hours, the theme, the signature, the notice page and the debug mode. Disabled rows do
 * nothing.
 */
final class PreferenceItemClickListener implements AdapterView.OnItemClickListener {
	final MailSettingPreferences activity;

	PreferenceItemClickListener(MailSettingPreferences activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not SettingItem, or are disabled, are ignored; the casts below rely on
		// rows 6, 13 and 11 being TextItem and row 29 a SignatureItem.
		if (!(item instanceof SettingItem) || !((SettingItem) item).enabled) {
			return;
		}
		switch (((SettingItem) item).idPreference) {
		case 6:
			MailNotifyRingTone.startForResult(activity, ((TextItem) item).value, 2);
			break;
		case 13:
			MailNotifyRingTone.startForResult(activity, ((TextItem) item).value, 4);
			break;
		case 11: {
			TimeWheelPopup popup = new TimeWheelPopup(activity);
			String[] time = AppSettings.parseSilentTime(activity.prefs.getSilentTimeValue());
			// The stored quiet hours are split into six strings and parsed as integers; if the
			// split yields null or a different count, the popup opens with its own default time.
			if (time != null && time.length == 6) {
				popup.setTime(Integer.valueOf(time[0]), Integer.valueOf(time[1]), Integer.valueOf(time[2]),
						Integer.valueOf(time[3]), Integer.valueOf(time[4]), Integer.valueOf(time[5]));
			}
			// The listener gets this row so it can rewrite the row's title after a time is chosen.
			popup.setOnTimeSetListener(new PreferenceQuietHoursListener(activity, (TextItem) item));
			popup.show(activity.listView);
			break;
		}
		case 27:
			MailSettingTheme.launch(activity, activity.prefs.getThemeId());
			break;
		case 29:
			MailSignatureHtmlEditor.launch(activity, ((SignatureItem) item).signature, 7);
			break;
		case 30: {
			Intent intent = new Intent(activity, MailNoticeInoMail.class);
			intent.putExtra("com.zendato.email.CALLER_PERPERENCE", true);
			activity.startActivity(intent);
			break;
		}
		case 31:
			MailDebugMode.startDebugMode(activity);
			break;
		default:
			break;
		}
	}
}
