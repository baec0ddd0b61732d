/*
 * Applies a new poll interval picked from the list opened for settings item 1. The interval sets
 * the maximum folder count, messageDownloadSize, and enables or disables the polled-folders row
 * (item 2). It then reloads pushFolderList for that interval. If the count reaches the maximum, a
 * warning is shown and the interval is not stored. Otherwise it updates the row's label and
 * summary text, stores the interval on the account, and refreshes the adapter.
 */
package com.zendato.email.activity.account;

import android.content.DialogInterface;

import com.zendato.email.R;
import com.zendato.email.activity.settings.SettingsItem;
import com.zendato.email.activity.settings.SettingsSpinnerItem;
import com.zendato.email.activity.settings.SettingsTextItem;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.DialogListItem;
import com.zendato.email.view.ListItemCallback;
import com.zendato.email.view.TextItem;

final class PollLimitSelectListener implements ListItemCallback
{
    final OptionItemClickListener listener;
    private final SettingsItem item;

    PollLimitSelectListener(OptionItemClickListener optionitemclicklistener, SettingsItem settingsitem)
    {
        listener = optionitemclicklistener;
        item = settingsitem;
    }

    public final void onItemSelected(DialogInterface dialoginterface, DialogListItem dialoglistitem)
    {
        SettingsSpinnerItem settingsspineritem = (SettingsSpinnerItem)item;
        TextItem textitem = (TextItem)dialoglistitem;
        // Picking the interval that is already set changes nothing.
        if(settingsspineritem.value == ((Integer)textitem.tag).intValue())
            return;
        int op = ((Integer)textitem.tag).intValue();
        // When item 2 is absent, only the interval itself is stored, at the end.
        SettingsItem settingsitem = MailAccountSetupOptionAccountFragment.findItem(listener.fragment, 2);
        if(settingsitem != null)
        {
            // maximum number of polled folders for the chosen interval
            switch (op) {
                case -2:
                    listener.fragment.messageDownloadSize = 50;
                    settingsitem.enabled = true;
                    break;

                // -1 disables the folders row and keeps the previous maximum. An interval with no
                // case here changes neither the maximum nor the row.
                case -1:
                    settingsitem.enabled = false;
                    break;

                case 3:
                    listener.fragment.messageDownloadSize = 5;
                    settingsitem.enabled = true;
                    break;

                case 5:
                    listener.fragment.messageDownloadSize = 10;
                    settingsitem.enabled = true;
                    break;

                case 10:
                    listener.fragment.messageDownloadSize = 20;
                    settingsitem.enabled = true;
                    break;

                case 15:
                    listener.fragment.messageDownloadSize = 40;
                    settingsitem.enabled = true;
                    break;

                case 30:
                    listener.fragment.messageDownloadSize = 80;
                    settingsitem.enabled = true;
                    break;

                case 60:
                    listener.fragment.messageDownloadSize = 100;
                    settingsitem.enabled = true;
                    break;

                case 120:
                    listener.fragment.messageDownloadSize = 100;
                    settingsitem.enabled = true;
                    break;

                case 360:
                    listener.fragment.messageDownloadSize = 500;
                    settingsitem.enabled = true;
                    break;

                case 720:
                    listener.fragment.messageDownloadSize = 1000;
                    settingsitem.enabled = true;
                    break;

                case 1440:
                    listener.fragment.messageDownloadSize = 1000;
                    settingsitem.enabled = true;
                    break;
            }
            // Example: choosing 3 sets the maximum to 5. If pushFolderList then holds 5 folders, 5
            // <= 5 shows the warning and returns, so syncInterval and the spinner keep their old
            // values. The maximum and the row's enabled flag have already changed by then.
            MailAccountSetupOptionAccountFragment.loadFolders(listener.fragment, op, listener.fragment.pushFolderList);
            int size = listener.fragment.pushFolderList.size();
            if(listener.fragment.messageDownloadSize <= size)
            {
                String s1 = listener.fragment.getString(R.string.message_notify_over_poll_folder_fmt, new Object[] {
                        Integer.valueOf(listener.fragment.messageDownloadSize)
                });
                DialogFactory.createDialog(listener.fragment.activity, null, s1, 4278190080L, new PollLimitDismissListener(this)).show();
                return;
            }
            SettingsItem settingsitem1 = MailAccountSetupOptionAccountFragment.findItem(listener.fragment, 2);
            // The row's title names push folders for -2 and poll folders for every other interval.
            if(settingsitem1 != null)
                if(op == -2)
                    settingsitem1.label = listener.fragment.getString(R.string.setting_select_push_folder_title);
                else
                    settingsitem1.label = listener.fragment.getString(R.string.setting_select_poll_folder_title);
            // Item 2 must be a SettingsTextItem. Its text is folder name 0, plus the folder count
            // when the interval is not -1 and folders exist; 2 folders give "name + 2".
            SettingsTextItem settingstextitem = (SettingsTextItem)settingsitem;
            String s3 = listener.fragment.mailboxDisplayResources.getFolderName(0);
            if(op != -1 && size > 0)
                s3 = String.format("%s + %d", new Object[] {
                    s3, Integer.valueOf(size)
                });
            
            settingstextitem.value = s3;
        }
        // This point is also reached when item 2 is missing.
        listener.fragment.currentAccount.syncInterval = op;
        settingsspineritem.selectedLabel = textitem.title;
        settingsspineritem.value = ((Integer)textitem.tag).intValue();
        listener.fragment.settingsAdapter.notifyDataSetChanged();
    }

}
