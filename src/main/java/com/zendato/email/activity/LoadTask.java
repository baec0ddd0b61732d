/*
 * Reads an account's folder rows on a worker thread and hands the ordered list to MailFolderList's
 * adapter. loadFolders is static and also serves LoadFolderTask.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.os.AsyncTask;

import com.zendato.email.FolderItem;
import com.zendato.email.provider.AccountCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the account's folders from the database and shows them in MailFolderList: the special
 * folders first, then the user folders in the order of their server names, each indented by its depth.
 */
final class LoadTask extends AsyncTask<Void, Void, List> {
	final MailFolderList activity;
	private final long accountId;

	LoadTask(MailFolderList activity, long accountId) {
		this.activity = activity;
		this.accountId = accountId;
	}

	@Override
	protected final List doInBackground(Void... params) {
		return loadFolders(accountId);
	}

	/** The account's folders in display order: special folders, then user folders by server name. */
	static List loadFolders(long accountId) {
		List special = new ArrayList();
		List user = new ArrayList();
		// Columns read: 0 id, 1 name, 2 unread count, 3 type, 4 server id, 6 delimiter as a char
		// code, 7 flags. The finally block closes the cursor even if reading fails.
		Cursor cursor = AccountCache.getInstance().queryFolders(accountId);
		try {
			while (cursor.moveToNext()) {
				FolderItem item = new FolderItem();
				item.id = cursor.getLong(0);
				item.mailboxId = item.id;
				item.unreadCount = cursor.getInt(2);
				item.type = cursor.getInt(3);
				item.serverId = cursor.getString(4);
				item.flags = cursor.getInt(7);
				int delimiter = cursor.getInt(6);
				item.delimiter = delimiter == 0 ? "" : String.valueOf((char)delimiter);
				String name = cursor.getString(1);
				if (name == null) {
					name = item.serverId;
				}
				item.displayName = name;
				// Types below 7 are special folders. User folders without a server id or a
				// delimiter keep their full name and are not split.
				if (item.type < 7 || item.serverId == null || item.delimiter.length() == 0) {
					(item.type < 7 ? special : user).add(item);
					continue;
				}
				// The delimiter is quoted because characters such as "." are regex metacharacters.
				// For example, "Work.Reports" with "." gives two parts, depth 1, shown as
				// "Reports".
				String[] parts = item.serverId.split(java.util.regex.Pattern.quote(item.delimiter));
				item.depth = parts.length - 1;
				if (item.depth > 0) {
					item.displayName = parts[parts.length - 1];
				}
				user.add(item);
			}
		} finally {
			cursor.close();
		}
		// User folders sort case-insensitively by server id, so a parent sorts before its
		// subfolders; a null server id sorts as "null". Special folders keep the cursor's order.
		Collections.sort(user, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				String left = ((FolderItem)a).serverId;
				String right = ((FolderItem)b).serverId;
				return String.valueOf(left).compareToIgnoreCase(String.valueOf(right));
			}
		});
		special.addAll(user);
		return special;
	}

	@Override
	protected final void onPostExecute(List result) {
		// The field is forgotten only if it still refers to this task; a cancelled task or a
		// finishing activity then skips the update.
		if (activity.loadTask == this) {
			activity.loadTask = null;
		}
		if (isCancelled() || activity.isFinishing()) {
			return;
		}
		activity.listAdapter.setItems(result);
	}
}
