/*
 * Host hooks for the notification settings screen: go back, or open a picker seeded with a value.
 */
package com.zendato.email.activity.settings;

public interface NotificationActionListener {

    void onBack();
    void onRingtoneSelect(MailSettingsNotificationFragment fragment, String value);
    void onSignatureEdit(MailSettingsNotificationFragment fragment, String signature);
}
