/*
 * Opens the settings screen that matches a chosen menu item, titled with the current fragment's
 * title, then closes the sliding menu after a delay. Type 0 opens the options for an account and
 * type 1 opens the wizard. Type 2 opens notification, general or about settings according to
 * settingId.
 */
package com.zendato.email.activity;

import com.zendato.email.activity.settings.MailSettingsOptionActivity;
import com.zendato.email.provider.Account;
import com.zendato.email.provider.EmailContent;

final class SettingsMenuListener implements SettingsCallback {
    final MailMessageActivity activity;
    
    SettingsMenuListener(MailMessageActivity mailmessageactivity)
    {
        super();
        activity = mailmessageactivity;
    }

    @Override
    public final void onItemSelected(SettingsMenuItem settingsmenuitem)
    {
        MailFragment mailfragment = activity.paneController.getCurrentFragment();
        switch(settingsmenuitem.type)
        {
        case 0:
        {
            AccountMenuItem accountmenuitem = (AccountMenuItem)settingsmenuitem;
            // The account is read again by its id; if restore returns null, nothing is launched.
            EmailContent.Account account = EmailContent.Account.restore(((Account) (accountmenuitem.account)).id);
            if(account != null)
                MailSettingsOptionActivity.launchAccountOption(activity, mailfragment.title, account);
            break;
        }

        case 1:
            MailSettingsOptionActivity.launchWizard(activity, mailfragment.title);
            break;

        case 2:
        {
            SettingMenuItem settingmenuitem = (SettingMenuItem)settingsmenuitem;
            if(settingmenuitem.settingId == 0)
                MailSettingsOptionActivity.launchNotificationSettings(activity, mailfragment.title);
            else
            if(settingmenuitem.settingId == 1)
                MailSettingsOptionActivity.launchGeneralSettings(activity, mailfragment.title);
            else
            if(settingmenuitem.settingId == 2)
                MailSettingsOptionActivity.launchAboutSettings(activity, mailfragment.title);
            break;
        }

        default:
            break;
        }
        // This is posted 400 ms later for every item, including unknown types and unmatched
        // setting ids, so the menu closes even when nothing was launched.
        MailMessageActivity.handler.postDelayed(new SettingsMenuRunnable(this), 400L);
    }
}
