package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zendato.email.FolderItem;
import com.zendato.email.R;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.FolderListItem;

/**
 * Handles taps on folder rows. In edit mode it offers to empty the trash or selects a user folder;
 * otherwise it opens the folder.
 */
final class FolderItemClickListener implements AdapterView.OnItemClickListener
{
	final MailFolderListFragment fragment;

	FolderItemClickListener(MailFolderListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		ListAdapter adapter = fragment.messageList.getAdapter();
		// A null item from the adapter falls back to the view tag that FolderListViewFactory sets;
		// with neither present, the tap is ignored.
		FolderItem item = (FolderItem)adapter.getItem(position);
		if (item == null) {
			// Fall back to the item stored in the view's tag.
			item = (FolderItem)view.getTag();
			if (item == null) {return;}
		}

		if (fragment.editing) {
			// type 4 is the trash folder.
			if (item.type == 4 && !fragment.isInbox) {
				// empty trash folder confirmation.
				final long folderId = item.id;

				DialogFactory.createDialog(
						fragment.activity,
						R.string.folder_list_empty_trash_folder_question,
						0xFF0000FFL,
						new EmptyTrashConfirmListener(this, folderId)).show();

			} else if (!FolderListItem.isSystemFolder(item.type)) {
				// System folders other than trash are never selectable, so selectedFolderId only
				// ever holds a user folder here.
				fragment.selectedFolderId = item.id;
				// redraw item views.
				((ListDataAdapter)adapter).notifyDataSetChanged();

				if (fragment.callbacks != null) {
					// Action 2 is enabled only for a selected folder that is not of type 6.
					if(fragment.selectedFolderId != -1 && item.type != 6) {
						fragment.callbacks.onActionStateChanged(2, true);
					} else {
						fragment.callbacks.onActionStateChanged(2, false);
					}
				}
			}

		} else {
			// flag 8 marks a folder that cannot be selected.
			boolean selectable = (item.flags & 8) == 0;
			if (selectable && fragment.callbacks != null) {
				// open the selectable folder.
				fragment.callbacks.onFolderClick(fragment, fragment.account.id, item.id);
			}
		}
	}

}
