/*
 * A chosen settings row is dispatched by its type. Type 0 rows are treated as AccountMenuItem,
 * type 1 opens the wizard, and type 2 rows are treated as SettingMenuItem and picked by settingId;
 * other types do nothing. Every page opens through a MailSettingsOptionActivity launcher, with the
 * settings title as its back label.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.activity.settings.MailSettingsActivity;
import com.zendato.email.activity.settings.MailSettingsOptionActivity;
import com.zendato.email.provider.EmailContent;

/**
 * Opens the settings page picked on MailSettingsActivity, as the sliding menu's listener does.
 */
public final class SettingsScreenListener implements SettingsCallback {
    final MailSettingsActivity activity;

    public SettingsScreenListener(MailSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(SettingsMenuItem item) {
        String backTitle = activity.getString(R.string.settings_setting_title);
        switch (item.type) {
        case 0: {
            // The full EmailContent.Account is restored by the row's id. If the restore returns
            // null, nothing opens.
            com.zendato.email.provider.Account row = (com.zendato.email.provider.Account) ((AccountMenuItem) item).account;
            EmailContent.Account account = EmailContent.Account.restore(row.id);
            if (account != null) {
                MailSettingsOptionActivity.launchAccountOption(activity, backTitle, account);
            }
            break;
        }
        case 1:
            MailSettingsOptionActivity.launchWizard(activity, backTitle);
            break;
        case 2: {
            int settingId = ((SettingMenuItem) item).settingId;
            // Only settingId 0, 1 and 2 open a page (notification, general, about); any other id
            // does nothing.
            if (settingId == 0) {
                MailSettingsOptionActivity.launchNotificationSettings(activity, backTitle);
            } else if (settingId == 1) {
                MailSettingsOptionActivity.launchGeneralSettings(activity, backTitle);
            } else if (settingId == 2) {
                MailSettingsOptionActivity.launchAboutSettings(activity, backTitle);
            }
            break;
        }
        default:
            break;
        }
    }
}
