package com.zendato.email.activity.account;

import android.content.DialogInterface;

import com.zendato.email.activity.settings.SettingsItem;
import com.zendato.email.activity.settings.SettingsSpinnerItem;
import com.zendato.email.view.DialogListItem;
import com.zendato.email.view.ListItemCallback;
import com.zendato.email.view.TextItem;

/**
 * Handler for settings item 16. It stores the choice as the account's message download size.
 */
final class SpinnerSelectListener
    implements ListItemCallback
{
    final OptionItemClickListener listener;
    private final SettingsItem item;

    SpinnerSelectListener(OptionItemClickListener optionitemclicklistener, SettingsItem settingsitem)
    {
        listener = optionitemclicklistener;
        item = settingsitem;
    }

    public final void onItemSelected(DialogInterface dialoginterface, DialogListItem dialoglistitem)
    {
        TextItem textitem = (TextItem)dialoglistitem;
        SettingsSpinnerItem settingsspineritem = (SettingsSpinnerItem)item;
        // Picking the current value does nothing.
        if(settingsspineritem.value != ((Integer)textitem.tag).intValue())
        {
            // Unlike VisibleLimitSelectListener, nothing is written to the provider here. Only the
            // spinner and the account change.
            settingsspineritem.selectedLabel = textitem.title;
            settingsspineritem.value = ((Integer)textitem.tag).intValue();
            listener.fragment.currentAccount.fetchMessageSize = ((Integer)textitem.tag).intValue();
            listener.fragment.settingsAdapter.notifyDataSetChanged();
        }
    }


}
