/*
 * AsyncTask that loads accounts from the fragment's account store in the background. On the UI
 * thread it then appends menu rows to the fragment's items and hands the list to the adapter. The
 * rows come in a fixed order: one per account, an add-account row, then the notification, general
 * and help setting rows with ids 0, 1 and 2.
 */
package com.zendato.email.activity;

import android.os.AsyncTask;

import com.zendato.email.R;

final class LoadAccountsTask extends AsyncTask
{
    final SlidingMenuSettingsFragment fragment;

    private LoadAccountsTask(SlidingMenuSettingsFragment slidingmenusettingsfragment)
    {
        fragment = slidingmenusettingsfragment;
    }

    LoadAccountsTask(SlidingMenuSettingsFragment slidingmenusettingsfragment, byte byte0)
    {
        this(slidingmenusettingsfragment);
    }

    protected final Object doInBackground(Object aobj[])
    {
        return fragment.accountStore.loadAccounts();
    }

    protected final void onPostExecute(Object obj)
    {
        com.zendato.email.provider.Account aaccount[] = (com.zendato.email.provider.Account[])obj;
        // If the fragment was detached while loading, nothing is added; the getString calls below
        // need it attached.
        if (!fragment.isAdded())
        {
            return;
        }
        boolean flag = false;
        for (com.zendato.email.provider.Account account : aaccount)
        {
            SettingsMenuItem accountmenuitem = new AccountMenuItem(account.displayName, account);
            // Only the first account row carries the accounts section title; with no accounts, the
            // add-account row has no header.
            if (!flag)
            {
                accountmenuitem.sectionTitle = fragment.getString(R.string.accounts_action);
                flag = true;
            }
            // Rows are appended to whatever items already holds.
            fragment.items.add(accountmenuitem);
        }

        fragment.items.add(new AddAccountMenuItem(fragment.getString(R.string.add_account_action)));
        SettingsMenuItem settingmenuitem = new SettingMenuItem(0, fragment.getString(R.string.account_settings_notifications));
        // The notification row opens the settings section, so its header is shown above it.
        settingmenuitem.sectionTitle = fragment.getString(R.string.settings_setting_title);
        fragment.items.add(settingmenuitem);
        fragment.items.add(new SettingMenuItem(1, fragment.getString(R.string.settings_title_general_label)));
        fragment.items.add(new SettingMenuItem(2, fragment.getString(R.string.settings_help_title)));
        fragment.adapter.setItems(fragment.items);
    }
}
