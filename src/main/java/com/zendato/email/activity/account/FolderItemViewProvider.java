/*
 * Builds each row of the folder options list, reusing a recycled row when there is one. The row is
 * bound to the folder's checked state, to whether its id is in the fragment's selectable set, and
 * to the fragment's display options.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.FolderItem;
import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.view.FolderListOptionItem;

final class FolderItemViewProvider implements ListItemViewFactory {

    final MailAccountSetupOptionFolderFragment fragment;

    @Override
    public View getItemView(ListAdapter adapter, int position, View convertView) {
        FolderListOptionItem optionItem = (FolderListOptionItem) convertView;
        if (optionItem == null) {
            // With no recycled row, a new one is inflated without a parent.
            optionItem = (FolderListOptionItem) fragment.inflater.inflate(R.layout.cell_folder_list_option_item, null);
        }
        FolderItem item = (FolderItem) adapter.getItem(position);
        boolean selectable = fragment.selectableIds.contains(item.id);
        optionItem.bindChecked(fragment.displayOptions, selectable, item.checked, item);
        return optionItem;
    }

    FolderItemViewProvider(MailAccountSetupOptionFolderFragment fragment) {
        this.fragment = fragment;
    }
}
