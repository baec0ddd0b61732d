package com.zendato.email.activity;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;

/**
 * Draws the rows of MailFolderAccountListFragment while it is edited: the combined boxes with a
 * check mark when shown, and the accounts, all to be dragged into order.
 */
final class DragItemViewBinder implements ListItemViewFactory {
	final MailFolderAccountListFragment fragment;

	DragItemViewBinder(MailFolderAccountListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final View getItemView(ListAdapter adapter, int position, View convertView) {
		AccountListRow item = (AccountListRow)adapter.getItem(position);
		View row = FolderAccountViewBinder.bindRow(fragment, item, convertView);
		row.findViewById(R.id.folder_list_arrow).setVisibility(View.GONE);
		boolean shown;
		switch (item.type) {
		case 3:
			shown = fragment.folderSettings.isStarredVisible();
			break;
		case 4:
			shown = fragment.folderSettings.isSentVisible();
			break;
		case 5:
			shown = fragment.folderSettings.isOutboxVisible();
			break;
		case 6:
			shown = fragment.folderSettings.isDraftVisible();
			break;
		default:
			return row;
		}
		row.findViewById(R.id.check_ind).setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		return row;
	}
}
