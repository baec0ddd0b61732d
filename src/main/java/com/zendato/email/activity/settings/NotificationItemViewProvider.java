/*
 * Supplies list rows for the notification settings. A recycled SettingsOptionListItem is reused or
 * a new one is inflated, and the fragment's bindItem fills it from the adapter item at that
 * position.
 */
package com.zendato.email.activity.settings;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.SettingsOptionListItem;

final class NotificationItemViewProvider implements ListItemViewFactory {

    NotificationItemViewProvider(MailSettingsNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getItemView(ListAdapter adapter, int position, View cell) {
        SettingsOptionListItem cellItem = (SettingsOptionListItem) cell;
        // A null cell means there is no view to recycle. The cast expects any recycled view to
        // come from this same layout.
        if (cellItem == null) {
            cellItem = (SettingsOptionListItem) fragment.inflater
                    .inflate(R.layout.cell_settings_option_list_item, null);
        }

        // Binding errors are logged only in debug builds, and the row is still returned, so one
        // bad item yields an unfilled row rather than a crash.
        try {
            SettingsItem item = (SettingsItem) adapter.getItem(position);
            fragment.bindItem(cellItem, item);
        } catch (Exception e) {
            if (DebugLog.DEBUG) {
                DebugLog.error("MailSettingsNotificationFragment",
                        "onGetListView - Exception=[" + e.getMessage() + "]", e);
            }
        }

        return cellItem;
    }

    final MailSettingsNotificationFragment fragment;
}
