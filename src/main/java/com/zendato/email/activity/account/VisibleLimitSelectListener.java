/*
 * Applies a new visible message limit picked from the list for settings item 7. It changes state
 * only for an existing account. It writes the limit to every mailbox row whose accountKey is the
 * account id, passes the limit to MailController, and then updates and refreshes the spinner row.
 */
package com.zendato.email.activity.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;

import com.zendato.email.activity.settings.SettingsItem;
import com.zendato.email.activity.settings.SettingsSpinnerItem;
import com.zendato.email.controller.MailController;
import com.zendato.email.provider.MailboxRecord;
import com.zendato.email.view.DialogListItem;
import com.zendato.email.view.ListItemCallback;
import com.zendato.email.view.TextItem;

final class VisibleLimitSelectListener implements ListItemCallback
{
    final OptionItemClickListener listener;
    private final SettingsItem item;

    VisibleLimitSelectListener(OptionItemClickListener optionitemclicklistener, SettingsItem settingsitem)
    {
        listener = optionitemclicklistener;
        item = settingsitem;
    }

    public final void onItemSelected(DialogInterface dialoginterface, DialogListItem dialoglistitem)
    {
        TextItem textitem = (TextItem)dialoglistitem;
        SettingsSpinnerItem settingsspineritem = (SettingsSpinnerItem)item;
        // Picking the current limit again does nothing.
        if(settingsspineritem.value == ((Integer)textitem.tag).intValue())
            return;
        // For an account that is not yet saved, the pick is dropped and even the spinner keeps its
        // old value.
        if(listener.fragment.isExistingAccount())
        {
            ContentResolver contentresolver = listener.fragment.activity.getContentResolver();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("visibleLimit", (Integer)textitem.tag);
            // The account id is passed as a string because ContentResolver selection arguments are
            // strings. All of the account's mailboxes get the same limit.
            contentresolver.update(MailboxRecord.CONTENT_URI, contentvalues, "accountKey=?", new String[] {
                Long.toString(listener.fragment.currentAccount.id)
            });
            MailController.setVisibleLimit(listener.fragment.currentAccount.id, ((Integer)textitem.tag).intValue());
            settingsspineritem.selectedLabel = textitem.title;
            settingsspineritem.value = ((Integer)textitem.tag).intValue();
            listener.fragment.settingsAdapter.notifyDataSetChanged();
        }
    }
}
