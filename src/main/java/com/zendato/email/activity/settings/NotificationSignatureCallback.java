/*
 * Returns from the second notification ringtone picker. The selected value is stored with the
 * fragment's setSentRingtone before going back; cancel goes back without storing anything.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.activity.RingtoneSelectListener;

final class NotificationSignatureCallback implements RingtoneSelectListener {

    NotificationSignatureCallback(NotificationOptionCallback navigator,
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
        fragment.setSentRingtone(value);
        navigator.activity.onBackPressed();
    }

    final NotificationOptionCallback navigator;
    private final MailSettingsNotificationFragment fragment;
}
