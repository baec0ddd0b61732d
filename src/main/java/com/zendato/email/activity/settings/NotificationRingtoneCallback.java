/*
 * Returns from the notification ringtone picker. A selected value is set with the fragment's
 * setRingtone before going back; cancel only goes back.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.activity.RingtoneSelectListener;

final class NotificationRingtoneCallback implements RingtoneSelectListener {

    NotificationRingtoneCallback(NotificationOptionCallback navigator,
            MailSettingsNotificationFragment fragment) {
        this.navigator = navigator;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        navigator.activity.onBackPressed();
    }

    @Override
    public final void onSelect(String value) {
        fragment.setRingtone(value);
        navigator.activity.onBackPressed();
    }

    final NotificationOptionCallback navigator;
    private final MailSettingsNotificationFragment fragment;
}
