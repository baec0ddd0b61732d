package com.zendato.email.activity;

import com.zendato.email.framework.ListItemAdapter;

import java.util.List;

/**
 * Puts a freshly loaded folder list into MailFolderList's rows, setting the list's adapter on the
 * first load and redrawing the rows after that.
 */
final class MailboxAdapter {
	final MailFolderList activity;

	MailboxAdapter(MailFolderList activity) {
		this.activity = activity;
	}

	final void setItems(List items) {
		activity.mailboxes.clear();
		activity.mailboxes.addAll(items);
		ListItemAdapter adapter = (ListItemAdapter)activity.folderListView.getAdapter();
		if (adapter == null) {
			activity.setListAdapter(activity.createAdapter(activity, activity.mailboxes));
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
