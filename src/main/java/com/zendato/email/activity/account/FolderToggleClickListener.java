/*
 * Toggles a folder row's selection when it is tapped. It updates the fragment's selected id set,
 * the item's checked flag and the row's checkmark together, without rebuilding the adapter.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.FolderItem;
import com.zendato.email.view.FolderListOptionItem;

final class FolderToggleClickListener implements AdapterView.OnItemClickListener {

    final MailAccountSetupOptionFolderFragment fragment;

    FolderToggleClickListener(MailAccountSetupOptionFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View return_view, int position, long rowId) {
        FolderItem item = (FolderItem) this.fragment.folderAdapter.getItem(position);

        // A position with no item is ignored.
        if (item == null) {
            return;
        }

        // Only items for which isSelectable returns false and flag bit 0x8 is clear can be
        // toggled; taps on any other item change nothing.
        if (!this.fragment.isSelectable(item.id) && (item.flags & 0x8) == 0) {
            FolderListOptionItem optionItem = (FolderListOptionItem) return_view;
            if (this.fragment.selectedFolderIds.contains(item.id)) {
                this.fragment.selectedFolderIds.remove(item.id);
                item.checked = false;
                optionItem.setCheckedVisible(false);
            } else {
                this.fragment.selectedFolderIds.add(item.id);
                item.checked = true;
                optionItem.setCheckedVisible(true);
            }
        }
    }
}
