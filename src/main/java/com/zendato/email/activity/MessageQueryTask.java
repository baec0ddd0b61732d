package com.zendato.email.activity;

import android.database.Cursor;
import android.os.AsyncTask;

/**
 * Runs the message list fragment's local search for its current search type and word, and shows
 * the result while the fragment is still searching.
 */
final class MessageQueryTask extends AsyncTask<Void, Void, Cursor> {
	final MailMessageListFragment fragment;

	MessageQueryTask(MailMessageListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Cursor doInBackground(Void... params) {
		return fragment.queryMessagesByType(fragment.accountCache, fragment.searchType, fragment.searchWord);
	}

	@Override
	protected final void onPostExecute(Cursor cursor) {
		if(cursor != null && fragment.isSearching()) {
			fragment.messageAdapter.updateCursor(cursor);
		} else if(cursor != null) {
			cursor.close();
		}
	}

	@Override
	protected final void onCancelled(Cursor cursor) {
		if(cursor != null) {
			cursor.close();
		}
	}
}
