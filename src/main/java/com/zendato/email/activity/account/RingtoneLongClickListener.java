/*
 * On a long press of the ringtone row (id 8), this opens the system ringtone picker with type 2 as
 * the fragment's activity for result, request code 14. It returns false in every case, so the long
 * click is reported as not consumed.
 */
package com.zendato.email.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.activity.settings.SettingsItem;

final class RingtoneLongClickListener implements AdapterView.OnItemLongClickListener
{
    final MailAccountSetupOptionAccountFragment fragment;

    RingtoneLongClickListener(MailAccountSetupOptionAccountFragment fragment)
    {
        this.fragment = fragment;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        SettingsItem settingsitem;
        settingsitem = (SettingsItem)adapterview.getItemAtPosition(i);
        // ringtone item
        if(settingsitem != null && settingsitem.id == 8)
        {
            Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
            intent.putExtra("android.intent.extra.ringtone.TYPE", 2);
            fragment.startActivityForResult(intent, 14);
        }
        return false;
    }


}
