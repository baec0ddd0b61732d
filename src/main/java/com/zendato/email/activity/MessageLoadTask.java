/*
 * The background step restores the target message and queries the ids of the messages to step
 * through. The UI step swaps that cursor into MailMessageView, watches it for changes and moves it
 * to the message. With display set, it also shows the message. The cursor is closed instead when
 * the task was cancelled, webViewHelper is null or the query returned nothing.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.os.AsyncTask;

import com.zendato.email.provider.MailMessage;
import com.zendato.email.provider.MessageRecord;

import java.util.ArrayList;

/**
 * Opens the list of messages MailMessageView steps through (one mailbox, several mailboxes, a
 * thread or a search's mailbox, newest first) and places it on the given message; with display
 * set it also shows that message.
 */
final class MessageLoadTask extends AsyncTask<Void, Void, Cursor> {
	final MailMessageView view;
	private final long messageId;
	private final boolean display;
	private MailMessage loaded;

	MessageLoadTask(MailMessageView view, long messageId, boolean display) {
		this.view = view;
		this.messageId = messageId;
		this.display = display;
	}

	@Override
	protected final Cursor doInBackground(Void... params) {
		loaded = MailMessage.restore(messageId);
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder where = new StringBuilder();
		// mailboxIds takes precedence over the single mailbox. For example, ids {3, 7} give
		// "mailboxKey IN (?,?)" with args "3" and "7", and no thread filter.
		if (view.mailboxIds != null && view.mailboxIds.length > 0) {
			where.append("mailboxKey IN (");
			for (int i = 0; i < view.mailboxIds.length; i++) {
				where.append(i == 0 ? "?" : ",?");
				args.add(Long.toString(view.mailboxIds[i]));
			}
			where.append(")");
		} else {
			where.append("mailboxKey=?");
			// A searchMailboxId of -1 means there is no search, so mailboxId is used.
			args.add(Long.toString(view.searchMailboxId != -1 ? view.searchMailboxId : view.mailboxId));
			if (view.threadGroup != null) {
				where.append(" AND threadGroup=?");
				args.add(view.threadGroup);
			}
		}
		Cursor cursor = view.getContentResolver().query(MessageRecord.CONTENT_URI, null,
				"SELECT _id FROM MESSAGE WHERE " + where + " ORDER BY timeStamp DESC, _id DESC",
				args.toArray(new String[args.size()]), null);
		if (cursor != null) {
			// Reading the count makes the cursor run its query here on the background thread.
			cursor.getCount();
			cursor.setNotificationUri(view.getContentResolver(), MessageRecord.CONTENT_URI);
		}
		return cursor;
	}

	@Override
	protected final void onPostExecute(Cursor cursor) {
		// The view's reference is cleared only if it still points at this task.
		if (view.loadTask == this) {
			view.loadTask = null;
		}
		if (isCancelled() || view.webViewHelper == null || cursor == null) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		view.closeCursor();
		view.messageCursor = cursor;
		cursor.registerContentObserver(view.cursorObserver);
		// With display set and no message found, the spinner stops and the old message stays,
		// although the new cursor is already in place.
		if (display) {
			if (loaded == null) {
				view.webViewHelper.setLoading(false);
				return;
			}
			view.message = loaded;
		}
		view.moveMessageListCursorToMessageId(messageId);
		if (display) {
			view.displayMessage(loaded, true);
		}
	}

	@Override
	protected final void onCancelled(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
}
