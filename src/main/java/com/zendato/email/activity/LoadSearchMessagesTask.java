/*
 * Runs a message search on a background thread using the fragment's account cache, search type and
 * search word. The resulting cursor goes to the message adapter, or is closed when it will not be
 * shown.
 */
package com.zendato.email.activity;

import android.database.Cursor;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

final class LoadSearchMessagesTask extends BackgroundTask {
    final MailMessageListFragment fragment;

    public LoadSearchMessagesTask(MailMessageListFragment listFragment, TaskExecutor taskExecutor) {
        super(taskExecutor);
        fragment = listFragment;
    }

    @Override
    protected final void onSuccess(Object obj) {
        Cursor cursor = (Cursor) obj;
        // Results are kept only if the search box still starts with the searched word. For
        // example, a search for "ab" is still shown when the box reads "abc", but not when it
        // reads "a".
        if (!isCancelled() && fragment.isSearching()
                && fragment.searchEdit.getText().toString().startsWith(fragment.searchWord)) {
            fragment.messageAdapter.updateCursor(cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected final Object doInBackground() {
        Cursor cursor = null;
        try {
            cursor = fragment.queryMessagesByType(fragment.accountCache, fragment.searchType, fragment.searchWord);
        } catch (Exception exception) {
            if (DebugLog.DEBUG) {
                DebugLog.error("MailMessageListFragment", "LoadSearchMessagesTask - Exception=[" + exception.getMessage() + "]", exception);
            }
            return cursor;
        }
        return cursor;
    }
}
