/*
 * Background task that builds the ordered folder list for the id given to the constructor. It
 * reads mailbox rows, derives each folder's parent id from its server id and delimiter, and counts
 * each folder's nesting depth. It then orders the entries so that children follow their parents.
 * Special folder types and folders without a parent id go to the top level. Nested folders whose
 * parent is not yet placed are retried over several passes, and any still unplaced are put at the
 * top level. Along the way it refills the owner's reservedMailboxIds, and onPostExecute hands the
 * entries to the owner's adapter and list view.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ListAdapter;

import com.zendato.email.FolderItem;
import com.zendato.email.InoMail;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.util.EmailUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

final class MailFolderToMessageLoadTask extends AsyncTask<Object, Object, Object> {

	final  MailFolderToMessage owner;
	private long mailboxId = -1L;

	/**
	 * Output list in display order; it is read by onPostExecute after the background work ends.
	 */
	private List<FolderItem> entries = new ArrayList<FolderItem>();
	/**
	 * Server ids already placed in entries, used to test whether a folder's parent is already
	 * present.
	 */
	private HashSet<String> seenKeys = new HashSet<String>();
	/**
	 * Set by onCancelled; the depth walk and the placement loop poll it so they can stop early.
	 */
	private boolean cancelled = false;

	public MailFolderToMessageLoadTask(MailFolderToMessage mailFolderToMessage, long mailbox) {
		owner = mailFolderToMessage;
		mailboxId = mailbox;
	}
	
	@Override
	protected final void onCancelled() {
		cancelled = true;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
	    return loadMessages();
	}

	private boolean attachToParent(final FolderItem l) {
		if (seenKeys.contains(l.parentServerId)) {
			final int size = entries.size();
			if (size < 0) {
				return false;
			}

			for (int j = size - 1 ; j < 0; j--) {
				FolderItem e2 = entries.get(j);
				if (e2.serverId.equals(l.parentServerId)) {
					entries.add(j + 1, l);
					seenKeys.add(e2.serverId);
					return true;
				}
			}
		}

		return false;
	}


	/**
	 * Finds the first entry whose serverId equals this folder's parentServerId and inserts the
	 * folder right after it, so later siblings end up above earlier ones. Returns false while the
	 * parent is not yet in entries, which leaves the folder for the next pass.
	 */
	private boolean placeBelowParent(final FolderItem l) {
		final int size = entries.size();

		for (int j = 0; j < size; j++) {
			FolderItem e2 = entries.get(j);
			if (e2.serverId.equals(l.parentServerId)) {
				entries.add(j + 1, l);
				seenKeys.add(e2.serverId);
				return true;
			}
		}

		return false;
	}


	private static void normalizeFlags(List<FolderItem> subentries) {

		// Only one folder of a special type keeps its type; the others become type 7.
		// A folder flagged with 0x10 is preferred, otherwise the first one.
		if (subentries.size() > 1) {

			boolean containsParent = false;
			for (FolderItem p : subentries) {
				if ((p.flags & 0x10) != 0) {
					containsParent = true;
					break;
				}
			}

			// For example, with three folders of which only the second has flag 0x10, the first
			// and third become type 7. With no 0x10 folder, every folder after the first becomes
			// type 7.
			if (containsParent) {
				for (FolderItem p : subentries) {
					if ((p.flags & 0x10) == 0) {
						p.type = 7;
					}
				}
			} else {
				for (int i = 1; i < subentries.size(); i++) {
					subentries.get(i).type = 7;
				}
			}
		}

		// The list is emptied after use; the FolderItem objects keep their changed types.
		subentries.clear();

	}

	/**
	 * Fills entries from the mailbox cursor and returns null on every path. An exception is logged
	 * and leaves whatever entries were already built.
	 */
	private Void loadMessages() {

		HashMap<String, FolderItem> keys = new HashMap<String, FolderItem>();

		List<FolderItem> intermediates = new ArrayList<FolderItem>();
		List<FolderItem> unknown = new ArrayList<FolderItem>();
		List<FolderItem> sentfolders = new ArrayList<FolderItem>();
		List<FolderItem> draftfolder = new ArrayList<FolderItem>();

		Cursor cursor = null;

		try {
			// Decides what a zero delimiter column means: the app's default delimiter or no
			// delimiter at all.
			boolean idn = EmailContent.Account.restore(mailboxId).usesDefaultDelimiter();

			FolderItem l;

			// The reserved ids are rebuilt from scratch on each load, starting with the owner's
			// default id.
			owner.reservedMailboxIds.clear();
			owner.reservedMailboxIds.add(owner.defaultMailboxId);

			cursor = owner.mailStore.queryMailboxes(mailboxId);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					l = new FolderItem();
					l.id = cursor.getLong(0);
					l.messageCount = cursor.getInt(2);
					l.type = cursor.getInt(3);
					l.displayName = owner.mailboxNameResolver.resolve(l.type, cursor.getString(1));
					l.serverId = cursor.getString(4);
					l.flags = cursor.getInt(7);

					// delimiter type
					if (idn) {
						// A non-zero value in column 6 is a character code, turned into a
						// one-character delimiter string.
						l.delimiter = cursor.getInt(6)==0?InoMail.getDefaultDelimiter():String.valueOf((char)cursor.getInt(6));
					} else {
						l.delimiter = cursor.getInt(6)==0?"":String.valueOf((char)cursor.getInt(6));
					}

					// For example, server id INBOX/Work with delimiter / gives parent id INBOX.
					l.parentServerId = EmailUtility.substringBeforeLast(l.serverId, l.delimiter);

					// Folders with no server id get a key built from their row id, so they can
					// still be stored in keys, and they are added to the reserved ids.
					if (TextUtils.isEmpty(l.serverId)) {
						l.serverId = "Local-" + l.id;
						owner.reservedMailboxIds.add(l.id);
					}

					// Folders of types 1, 2 and 3 are also added to the reserved ids.
					if (l.type == 1
							|| l.type == 3
							|| l.type == 2) {
						owner.reservedMailboxIds.add(l.id);
					}

					// A later row with the same serverId replaces the earlier one in keys, but
					// both rows stay in intermediates.
					keys.put(l.serverId, l);
					intermediates.add(l);
				} while (cursor.moveToNext());
			}

			FolderItem l2;
			String key;
			int counter;

			// loop over entries, find and place parents
			for (FolderItem e : intermediates) {
				// Folders with a parent id that are not of type 1, 3, 4 or 5 are treated as
				// nested; all others go straight to the top level.
				if (e.parentServerId != null && e.type != 4
						&& e.type != 1
						&& e.type != 3
						&& e.type != 5) {
					// Depth is the number of steps up the keys map until a parent is not found or
					// has no parent id. For example, A/B/C, with A/B present and A present without
					// a parent id, visits A/B and then A, giving depth 2.
					counter = 0;
					key = e.parentServerId;
					while (true) {
						l2 = keys.get(key);
						if (l2 != null) {
							key = l2.parentServerId;
						} else {
							key = null;
						}
						counter++;
						if (key == null || cancelled) {
							break;
						}
					}
					e.depth = counter;

					// A folder that attachToParent does not place is kept in unknown for the later
					// passes.
					if (!attachToParent(e)) {
						unknown.add(e);
					}

				} else {
					e.depth = 0;
					entries.add(e);
					seenKeys.add(e.serverId);

					// Only top-level folders of types 4 and 1 are collected for normalizeFlags.
					if (e.type == 4) {
						sentfolders.add(e);
					} else if (e.type == 1) {
						draftfolder.add(e);
					}
				}
			}

			int retries = 0;
			// The pass limit is the unknown count plus two. For example, with 3 unknown folders
			// max is 5, so six passes run before the remaining folders are appended at depth 0.
			final int max = unknown.size() + 2;

			// place unwired components
			while (unknown.size() > 0 && !cancelled) {
				if (max < retries) {
					for (FolderItem component : unknown) {
						component.depth = 0;
						entries.add(component);
					}
					// This return ends the method before the normalizeFlags calls below.
					return null;
				}
				retries++;
				// Iterating backwards lets remove() run inside the loop without skipping items. A
				// folder placed in one pass can serve as the parent for others in the next pass.
				for (int i = unknown.size()-1; i >= 0; i--) {
					FolderItem u = unknown.get(i);
					if (placeBelowParent(u)) {
						unknown.remove(u);
					}
				}
			}

			normalizeFlags(sentfolders);
			normalizeFlags(draftfolder);

		} catch (Exception ex) {
			if (DebugLog.enabled) {
				DebugLog.error("MailFolderToMessage", "LoadFolderTask.doInBackground - Exception=[" + ex.getMessage() + "]", ex);
			}
		} finally {
			// The cursor is closed on every path, including the early return and any exception.
			if (cursor != null) {
				cursor.close();
			}
			// Only the temporary collections are cleared; entries is kept because onPostExecute
			// reads it.
			keys.clear();
			intermediates.clear();
			unknown.clear();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the UI thread after doInBackground, unless the task was cancelled. Because
		// exceptions are caught in the background, entries may be only partly built at this point.
		final ListAdapter adapter = owner.createFolderAdapter(owner, entries);
		owner.folderListView.setAdapter(adapter);
		owner.onFolderListLoaded();
	}

}
