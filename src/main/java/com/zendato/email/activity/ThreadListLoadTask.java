/*
 * Loads a mailbox's message list off the UI thread with AsyncTask. doInBackground restores the
 * account and mailbox into the fragment, records the folder type and pendingCount, and queries the
 * cursor. onPostExecute then sets the title from pendingCount, rebuilds the footer and hands the
 * cursor to the adapter. The fragment fields are written on the background thread and read later
 * on the UI thread.
 */
package com.zendato.email.activity;

import android.database.Cursor;
import android.os.AsyncTask;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;

final class ThreadListLoadTask extends AsyncTask<Object, Void, Cursor> {

    final MailMessageThreadListFragment fragment;

    private long accountKey = -1L;
    private long mailboxKey = -1L;
    private String query = null;

    @Override
    protected final Cursor doInBackground(Object[] params) {
        return loadMessageCursor();
    }

    @Override
    protected final void onPostExecute(Cursor result) {
        // The title is set even when the load failed, so it shows whatever pendingCount holds at
        // that point.
        fragment.titleText.setText(MailMessageThreadListFragment.formatLabel(fragment.themeManager, fragment.pendingCount));
        if (fragment.footerView != null) {
            fragment.listView.removeFooterView(fragment.footerView);
            fragment.updateFooter();
        }
        // A null cursor is only logged, so the adapter keeps its previous cursor.
        if (result == null) {
            if (DebugLog.enabled)
                DebugLog.warn("MailMessageThreadListFragment", "LoadMessageTask.onPostExecute - result Is NULL");
        } else {
            fragment.adapter.changeCursor(result);
        }
    }

    public ThreadListLoadTask(MailMessageThreadListFragment fragment, long accountKey, long mailboxKey, String query) {
        super();
        this.fragment = fragment;
        this.accountKey = accountKey;
        this.mailboxKey = mailboxKey;
        this.query = query;
    }

    private Cursor loadMessageCursor() {
        Cursor cursor = null;
        try {
            if (DebugLog.enabled) {
                String message = "LoadMessageTask.doInBackground - [LIST_QUERY_ACCOUNT] mAccountKey=[" + accountKey + "], mMailboxKey=[" + mailboxKey + "]";
                DebugLog.trace();
            }
            fragment.account = EmailContent.Account.restore(accountKey);
            // The mailbox is looked up by the mailbox key passed to this task.
            // A null mailbox throws here and the load returns null.
            fragment.mailbox = MailboxRecord.restore(mailboxKey);
            fragment.folderType = fragment.mailbox.type;
            fragment.pendingCount = fragment.messageStore.countMessages(accountKey, mailboxKey, query);
            cursor = fragment.messageStore.queryMessages(accountKey, mailboxKey, query);
        } catch (Exception e) {
            if (DebugLog.enabled)
                DebugLog.error("MailMessageThreadListFragment", "LoadMessageTask.doInBackground - Exception=[" + e.getMessage() + "]", e);
        }
        return cursor;
    }
}
