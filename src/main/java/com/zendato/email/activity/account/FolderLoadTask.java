/*
 * Queries the account's mailbox rows on a worker thread, ordered by serverId. Each row becomes a
 * FolderItem whose depth comes from counting delimiters and which is checked when its id is in
 * selectedFolderNames. On the main thread the task clears the activity's load task, replaces
 * cachedItems and sets a fresh list adapter over them.
 */
package com.zendato.email.activity.account;

import android.database.Cursor;
import android.os.AsyncTask;

import com.zendato.email.FolderItem;
import com.zendato.email.provider.MailboxRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the account's folders in the background, children after their parents, and shows them in
 * the folder option list with the chosen folders checked.
 */
final class FolderLoadTask extends AsyncTask<Void, Void, List> {

	static final String[] PROJECTION = { "_id", "displayName", "type", "flags", "serverId", "delimiter" };
	static final String SELECTION = "SELECT _id, displayName, type, flags, serverId, delimiter FROM MAILBOX WHERE accountKey=? ORDER BY serverId";

	final MailAccountSetupOptionFolder activity;
	private final long accountId;

	FolderLoadTask(MailAccountSetupOptionFolder activity, long accountId) {
		this.activity = activity;
		this.accountId = accountId;
	}

	/** The folder's level: how often its hierarchy delimiter occurs in its server id. */
	static int depthOf(String serverId, int delimiter) {
		int depth = 0;
		if (serverId != null && delimiter > 0) {
			for (int i = serverId.indexOf(delimiter); i >= 0; i = serverId.indexOf(delimiter, i + 1)) {
				depth++;
			}
		}
		return depth;
	}

	@Override
	protected List doInBackground(Void... params) {
		List items = new ArrayList();
		Cursor cursor = activity.getContentResolver().query(MailboxRecord.CONTENT_URI, PROJECTION, SELECTION,
				new String[] { Long.toString(accountId) }, "serverId");
		// A null cursor returns an empty list, so the screen shows no folders.
		if (cursor == null) {
			return items;
		}
		try {
			// Cancelling stops reading early. A cancelled AsyncTask does not run onPostExecute, so
			// the partial list is never shown.
			while (cursor.moveToNext() && !isCancelled()) {
				FolderItem item = new FolderItem();
				item.id = cursor.getLong(0);
				item.name = cursor.getString(1);
				item.type = cursor.getInt(2);
				item.flags = cursor.getInt(3);
				item.serverId = cursor.getString(4);
				item.depth = depthOf(item.serverId, cursor.getInt(5));
				// The selection is matched by the folder id written as a decimal string.
				item.checked = activity.selectedFolderNames.contains(Long.toString(item.id));
				items.add(item);
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
		return items;
	}

	@Override
	protected void onPostExecute(List items) {
		MailAccountSetupOptionFolder.clearLoadTask(activity);
		// Clearing and refilling keeps the same cachedItems list that the new adapter is built
		// over.
		activity.cachedItems.clear();
		activity.cachedItems.addAll(items);
		activity.setListAdapter(activity.createAdapter(activity, activity.cachedItems));
	}
}
