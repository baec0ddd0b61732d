/*
 * doInBackground queries the account's mailboxes and builds a SelectionItem for each row.
 * onPostExecute, on the UI thread, replaces cachedItems, takes the checked row as selectedItem and
 * installs a new adapter. The query reuses FolderLoadTask's projection, selection and depth
 * helper, so cursor columns 0 to 5 follow that projection.
 */
package com.zendato.email.activity.account;

import android.database.Cursor;
import android.os.AsyncTask;

import com.zendato.email.provider.MailboxRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the account's folders in the background for the folder selection screen. The current
 * folder is checked; folders that hold another special role (not a user folder, type 7) cannot be
 * chosen.
 */
final class SelectionLoadTask extends AsyncTask<Void, Void, List> {

	final MailAccountSetupSelectionFolder activity;
	private final long accountId;

	SelectionLoadTask(MailAccountSetupSelectionFolder activity, long accountId) {
		this.activity = activity;
		this.accountId = accountId;
	}

	@Override
	protected List doInBackground(Void... params) {
		List items = new ArrayList();
		// The selection takes the account id as its one argument, and rows are ordered by
		// serverId.
		Cursor cursor = activity.getContentResolver().query(MailboxRecord.CONTENT_URI, FolderLoadTask.PROJECTION,
				FolderLoadTask.SELECTION, new String[] { Long.toString(accountId) }, "serverId");
		// A null cursor yields an empty list, which still clears the screen's list in
		// onPostExecute.
		if (cursor == null) {
			return items;
		}
		try {
			// Cancelling stops the reading early. An AsyncTask that was cancelled calls
			// onCancelled instead of onPostExecute, so the partial list is never shown.
			while (cursor.moveToNext() && !isCancelled()) {
				SelectionItem item = new SelectionItem();
				item.id = cursor.getLong(0);
				item.name = cursor.getString(1);
				item.type = cursor.getInt(2);
				item.flags = cursor.getInt(3);
				item.depth = FolderLoadTask.depthOf(cursor.getString(4), cursor.getInt(5));
				item.checked = item.id == activity.mailboxId;
				// Example with mailboxType 3: folders of type 3 or 7 stay choosable, while a
				// folder of type 0 has its id added to selectedIds.
				if (item.type != 7 && item.type != activity.mailboxType) {
					activity.selectedIds.add(Long.valueOf(item.id));
				}
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	@Override
	protected void onPostExecute(List items) {
		// The load task is cleared before the list is replaced.
		MailAccountSetupSelectionFolder.clearLoadTask(activity);
		activity.cachedItems.clear();
		activity.cachedItems.addAll(items);
		// The last checked row wins, and no checked row leaves selectedItem as it was.
		for (Object item : items) {
			if (((SelectionItem) item).checked) {
				activity.selectedItem = (SelectionItem) item;
			}
		}
		activity.setListAdapter(activity.createAdapter(activity, activity.cachedItems));
	}
}
