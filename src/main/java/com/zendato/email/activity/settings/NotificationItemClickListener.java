/*
 * Dispatches taps on the notification settings list by item id. Id 4 shows a list dialog of
 * interval options, ids 1 and 8 open a picker for the ringtone and the sent ringtone, and id 6
 * opens a time wheel for quiet hours. Pickers go through the fragment's listener when one is set,
 * and otherwise through MailOptionResultActivity. The dialog and the popup report back through
 * listener objects that save the choice and refresh the adapter.
 */
package com.zendato.email.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.activity.MailOptionResultActivity;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.view.ListDialog;
import com.zendato.email.view.ThemedDialog;
import com.zendato.email.view.TimeWheelPopup;

final class NotificationItemClickListener implements AdapterView.OnItemClickListener {

    NotificationItemClickListener(MailSettingsNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item ends the handler without doing anything.
        final SettingsItem item = (SettingsItem) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }

        switch (item.id) {
            case 4:
                // The cast requires item 4 to be a SettingsSpinnerItem. Its options fill the
                // dialog, and the select listener updates this same item object.
                final SettingsSpinnerItem spinner = (SettingsSpinnerItem) item;
                final ThemedDialog listDialog = ListDialog.showList(
                        fragment.activity, spinner.options,
                        new NotificationOptionSelectListener(this, spinner));
                listDialog.show();
                break;

            case 1:
                // A disabled item ignores the tap; cases 6 and 8 follow the same rule.
                if (item.enabled) {
                    if (fragment.listener != null) {
                        fragment.listener.onRingtoneSelect(
                                fragment, fragment.settings.getRingtone());
                    }
                    else {
                        // Without a listener, the picker is launched through
                        // MailOptionResultActivity with the fragment and 12. Case 8 does the same
                        // with 13.
                        MailOptionResultActivity.launchRingtoneSettings(
                                fragment.activity, fragment,
                                fragment.settings.getRingtone(),
                                12);
                    }
                }
                break;

            case 6:
                final SettingsTextItem text = (SettingsTextItem) item;
                if (item.enabled) {
                    final TimeWheelPopup popup = new TimeWheelPopup(fragment.activity);
                    // An empty or null summary leaves the popup at its defaults. A parse result
                    // that is null or not exactly six values is also skipped, so a malformed
                    // stored string never reaches setTime.
                    if (!TextUtils.isEmpty(text.summary)) {
                        final Integer[] hours = PreferenceStore.parseQuietHours(text.summary);
                        if ((hours != null) && (hours.length == 6)) {
                            // The order is start hour, minute and meridiem, then end hour, minute
                            // and meridiem, the same order that onTimeSet hands to
                            // formatQuietHours.
                            popup.setTime(
                                    hours[0].intValue(),
                                    hours[1].intValue(),
                                    hours[2].intValue(),
                                    hours[3].intValue(),
                                    hours[4].intValue(),
                                    hours[5].intValue());
                        }
                    }
                    popup.setOnTimeSetListener(
                            new NotificationQuietHoursListener(this, text));
                    // The popup is anchored on the fragment's root view, so the fragment needs a
                    // view when the item is tapped.
                    popup.show(fragment.getView());
                }
                break;

            case 8:
                if (item.enabled) {
                    if (fragment.listener != null) {
                        // Item 8 passes the sent ringtone. With NotificationOptionCallback as
                        // host, the choice comes back through setSentRingtone.
                        fragment.listener.onSignatureEdit(
                                fragment, fragment.settings.getSentRingtone());
                    }
                    else {
                        MailOptionResultActivity.launchRingtoneSettings(
                                fragment.activity, fragment,
                                fragment.settings.getSentRingtone(),
                                13);
                    }
                }
                break;
        }
    }

    final MailSettingsNotificationFragment fragment;
}
