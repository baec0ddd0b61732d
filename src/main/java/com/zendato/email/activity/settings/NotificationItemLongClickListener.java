/*
 * Opens the system ringtone picker when a ringtone row on the notification page is long-pressed,
 * with the stored ringtone preselected when there is one. The picker's result is delivered to the
 * fragment's onActivityResult under the same request code, 14 or 15.
 */
package com.zendato.email.activity.settings;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a ringtone row opens the system ringtone picker instead of the app's own list:
 * request 14 for the new-mail ringtone (row 1), 15 for the sent-mail ringtone (row 8).
 */
final class NotificationItemLongClickListener implements AdapterView.OnItemLongClickListener {

    NotificationItemLongClickListener(MailSettingsNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final SettingsItem item = (SettingsItem) parent.getItemAtPosition(position);
        // Missing or disabled rows are not handled, and returning false lets the list treat the
        // press as not consumed.
        if (item == null || !item.enabled) {
            return false;
        }

        final int requestCode;
        final String path;
        switch (item.id) {
            case 1:
                requestCode = 14;
                path = fragment.settings.getRingtone();
                break;
            case 8:
                requestCode = 15;
                path = fragment.settings.getSentRingtone();
                break;
            default:
                // Only rows 1 and 8 have ringtones; every other row falls through with false.
                return false;
        }

        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        // With no stored ringtone no existing URI is passed, so the picker opens with nothing
        // preselected.
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(path));
        }
        fragment.startActivityForResult(intent, requestCode);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    final MailSettingsNotificationFragment fragment;
}
