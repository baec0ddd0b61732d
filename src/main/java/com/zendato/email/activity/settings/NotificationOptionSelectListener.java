/*
 * Applies a choice from the interval list dialog. The tapped TextItem's title and Integer tag
 * update the spinner item, and the tag is saved with putNotificationInterval. The list is then
 * redrawn and the dialog dismissed.
 */
package com.zendato.email.activity.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zendato.email.common.PreferenceStore;
import com.zendato.email.view.DialogListItem;
import com.zendato.email.view.ListItemCallback;
import com.zendato.email.view.TextItem;

final class NotificationOptionSelectListener implements ListItemCallback {

    NotificationOptionSelectListener(NotificationItemClickListener clickListener, SettingsSpinnerItem item) {
        this.clickListener = clickListener;
        this.item = item;
    }

    @Override
    public final void onItemSelected(DialogInterface dialog, DialogListItem listItem) {
        final TextItem textItem = (TextItem) listItem;
        item.selectedLabel = textItem.title;
        // The tag must be a non-null Integer: another type fails this cast, and null throws when
        // unboxed for the save below.
        item.value = (Integer) textItem.tag;

        final SharedPreferences.Editor editor = clickListener.fragment.settings.getEditor();
        clickListener.fragment.settings.putNotificationInterval(editor, ((Integer) textItem.tag).intValue());
        PreferenceStore.commit(editor);

        // Redrawing after the commit makes the row show the new label and value.
        clickListener.fragment.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    private final SettingsSpinnerItem item;
    final NotificationItemClickListener clickListener;
}
