/*
 * Handles long presses on the account settings list. Only the ringtone row (id 6) reacts, by
 * starting the platform notification ringtone picker with the account's current ringtone
 * preselected.
 */
package com.zendato.email.activity.account;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on the ringtone row opens the system ringtone picker; its result comes back with
 * request code 8.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MailAccountSetupOptionAccount activity;

	ItemLongClickListener(MailAccountSetupOptionAccount activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof AccountSettingItem) || ((AccountSettingItem) item).id != 6) {
			// Returning false reports the long press as not consumed for every other row.
			return false;
		}
		String current = activity.account.ringtoneUri;
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		// The picker also offers a silent choice.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		// An empty or null stored URI passes null, so the picker opens with nothing preselected.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, TextUtils.isEmpty(current) ? null : Uri.parse(current));
		activity.startActivityForResult(intent, 8);
		return true;
	}
}
