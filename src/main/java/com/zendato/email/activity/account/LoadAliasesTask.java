/*
 * Loads the alias list in the background: doInBackground queries the alias provider for the
 * current account, and onPostExecute hands the cursor to the list adapter on the UI thread.
 */
package com.zendato.email.activity.account;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.CursorAdapter;

import com.zendato.email.provider.EmailContent.EmailAlias;

/**
 * Queries the account's aliases (id, name, address) in the background and shows them in the list.
 */
final class LoadAliasesTask extends AsyncTask<Void, Void, Cursor> {

	/**
	 * CursorAdapter needs an _id column, so the id comes first, followed by the name and address
	 * shown in each row.
	 */
	private static final String[] PROJECTION = { "_id", "name", "email" };

	final MailAccountSetupEmailAlias activity;

	LoadAliasesTask(MailAccountSetupEmailAlias activity) {
		this.activity = activity;
	}

	@Override
	protected Cursor doInBackground(Void... params) {
		return activity.getContentResolver().query(EmailAlias.CONTENT_URI, PROJECTION, "SELECT _id, name, email FROM EMAIL_ALIAS WHERE accountKey=?",
				new String[] { Long.toString(activity.accountId) }, null);
	}

	@Override
	protected void onPostExecute(Cursor cursor) {
		// A finishing screen gets no adapter update, so the cursor is closed here rather than left
		// open.
		if (activity.isFinishing()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		((CursorAdapter) activity.listAdapter).changeCursor(cursor);
	}
}
