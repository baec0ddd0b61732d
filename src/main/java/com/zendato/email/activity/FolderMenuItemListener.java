package com.zendato.email.activity;

import com.zendato.email.framework.ListItemAdapter;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

/**
 * The create menu of MailFolderList: entry 0 creates a top folder, entry 1 a folder under the
 * chosen one; both open the name input.
 */
final class FolderMenuItemListener implements MenuActionListener {
	final MailFolderList activity;

	FolderMenuItemListener(MailFolderList activity) {
		this.activity = activity;
	}

	@Override
	public final void onMenuAction(ActionItem item) {
		if (item.id == 0) {
			activity.selectedMailboxId = -1L;
			ListItemAdapter adapter = (ListItemAdapter)activity.folderListView.getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		activity.setEditState(EditState.EDIT_INPUT);
	}
}
