/*
 * Applies a choice from the notification menu opened for settings item 9. The chosen ValueEntry's
 * code becomes the row's selection and the list is refreshed. The account's notifyEnabled flag is
 * set from that code, so code 0 turns it off and any other code turns it on.
 */
package com.zendato.email.activity.account;

import android.content.DialogInterface;

import com.zendato.email.activity.settings.SettingsAccountItem;
import com.zendato.email.activity.settings.SettingsItem;
import com.zendato.email.view.DialogListItem;
import com.zendato.email.view.ListChoiceItem;
import com.zendato.email.view.ListItemCallback;

final class MenuSelectListener
    implements ListItemCallback
{
    final OptionItemClickListener listener;
    private final SettingsItem item;

    MenuSelectListener(OptionItemClickListener optionitemclicklistener, SettingsItem settingsitem)
    {
        listener = optionitemclicklistener;
        item = settingsitem;
    }

    public final void onItemSelected(DialogInterface dialoginterface, DialogListItem dialoglistitem)
    {
        ListChoiceItem listchoiceitem = (ListChoiceItem)dialoglistitem;
        SettingsAccountItem settingsaccountitem = (SettingsAccountItem)item;
        settingsaccountitem.selection = ((ValueEntry)listchoiceitem.data).code;
        listener.fragment.settingsAdapter.notifyDataSetChanged();
        listener.fragment.currentAccount.notifyEnabled = settingsaccountitem.selection != 0;
    }
}
