/*
 * Long-click handler for the settings list that sends ringtone rows to the system picker for
 * notification sounds, with a silent choice offered and the current sound preselected when one is
 * stored.
 */
package com.zendato.email.activity;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a ringtone row opens the system ringtone picker: request 3 for the new-mail
 * ringtone (row 6), 5 for the sent-mail ringtone (row 13).
 */
final class PreferenceItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MailSettingPreferences activity;

	PreferenceItemLongClickListener(MailSettingPreferences activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Returning false leaves the long press unconsumed, so non-ringtone and disabled rows keep
		// their default handling.
		if (!(item instanceof TextItem) || !((TextItem) item).enabled) {
			return false;
		}
		int requestCode;
		switch (((TextItem) item).idPreference) {
		case 6:
			requestCode = 3;
			break;
		case 13:
			requestCode = 5;
			break;
		default:
			return false;
		}
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		String value = ((TextItem) item).value;
		// An empty value leaves the picker with no preselected sound.
		if (!TextUtils.isEmpty(value)) {
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(value));
		}
		// The picked sound comes back to the settings activity's onActivityResult under this
		// request code.
		activity.startActivityForResult(intent, requestCode);
		return true;
	}
}
