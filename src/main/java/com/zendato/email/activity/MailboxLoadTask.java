/*
 * Runs in two steps: on a background thread it fills the account maps and asks MailMessageList for
 * the list cursor, then on the main thread swaps that cursor into the list adapter, refreshes the
 * title and sets the footer's unread and joined counts. A cancelled task closes the cursor instead
 * of handing it over.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.CursorAdapter;

import com.zendato.email.provider.EmailContent;

/**
 * Loads the message list of MailMessageList off the main thread and hands the cursor to its
 * adapter; the account colours and addresses that bindView reads are gathered on the way.
 */
final class MailboxLoadTask extends AsyncTask<Void, Void, Cursor> {
    final MailMessageList activity;
    private final long accountKey;
    private final long mailboxKey;

    MailboxLoadTask(MailMessageList activity, long accountKey, long mailboxKey) {
        this.activity = activity;
        this.accountKey = accountKey;
        this.mailboxKey = mailboxKey;
    }

    @Override
    protected final Cursor doInBackground(Void... params) {
        // Addresses map to account ids only for accounts that have one, while every account's
        // colour is stored by its id.
        for (EmailContent.Account account : activity.messageQuery.getAllAccounts()) {
            if (account.getEmailAddress() != null) {
                activity.mAddressToAccountMap.put(account.getEmailAddress(), account.mId);
            }
            activity.mMessageProperties.put(account.mId, account.color);
        }
        return activity.getMessageListCursor(true);
    }

    @Override
    protected final void onPostExecute(Cursor cursor) {
        // A null cursor leaves the list, title and footer as they were.
        if (cursor == null) {
            return;
        }
        ((CursorAdapter) activity.mListAdapter).changeCursor(cursor);
        activity.getTitleText();
        // Both counts are queried here on the main thread, after the new list is shown.
        activity.updateFooterCounters(accountKey, mailboxKey,
                activity.messageQuery.countUnreadInMailbox(mailboxKey),
                activity.messageQuery.countJoinedInMailbox(mailboxKey));
    }

    @Override
    protected final void onCancelled(Cursor cursor) {
        // When cancelled, onPostExecute does not run, so the cursor never reaches the adapter and
        // must be closed here.
        if (cursor != null) {
            cursor.close();
        }
    }
}
