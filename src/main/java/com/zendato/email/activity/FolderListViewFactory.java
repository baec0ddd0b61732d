/*
 * Builds or reuses a folder row view for the adapter. A recycled convertView is rebound instead of
 * inflating a new layout. In edit mode the row is bound with the selected folder id and the
 * isNotInbox flag, otherwise with the plain binding. The row's tag is set to its FolderItem.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.FolderItem;
import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.view.FolderListItem;

final class FolderListViewFactory
implements ListItemViewFactory
{
	final MailFolderListFragment fragment;

	FolderListViewFactory(MailFolderListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final View getItemView(ListAdapter adapter, int position, View convertView)
	{
		FolderListItem itemView = (FolderListItem)convertView;
		if (itemView == null) {
			itemView = (FolderListItem)fragment.layoutInflater.inflate(
							R.layout.cell_folder_list_item, null);
		}

		FolderItem item = (FolderItem)adapter.getItem(position);
		itemView.setTag(item);
		if (fragment.editing) {
			itemView.bindWithSelection(fragment.messageCache,
					fragment.selectedFolderId, item, fragment.isNotInbox);
		} else {
			itemView.bind(fragment.messageCache, item);
		}
        itemView.setTag(item);

		return itemView;
	}

}
