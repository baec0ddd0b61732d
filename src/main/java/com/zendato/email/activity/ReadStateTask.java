/*
 * Reloads the thread fragment's cursor in the background and applies it on the UI thread. With
 * reload set, runInBackground also recounts pendingCount and onResult rewrites the title from it.
 * A null cursor leaves both the title and the adapter untouched.
 */
package com.zendato.email.activity;

import android.database.Cursor;

import com.zendato.email.task.BackgroundTask;
import com.zendato.email.task.TaskExecutor;

final class ReadStateTask extends BackgroundTask {

    final MailMessageThreadListFragment fragment;

    private boolean reload = false;

    @Override
    protected final Object runInBackground() {
        // pendingCount is a fragment field that is written here and read in onResult, so the title
        // shows the count from this run.
        if (reload)
            fragment.pendingCount = fragment.messageStore.countMessages(fragment.threadId, fragment.accountId, fragment.mailboxName);
        return fragment.queryCursor();
    }

    @Override
    protected final void onResult(Object result) {
        Cursor cursor = (Cursor) result;
        if (cursor != null) {
            if (reload)
                fragment.titleText.setText(MailMessageThreadListFragment.formatLabel(fragment.themeManager, fragment.pendingCount));
            fragment.adapter.updateCursor(cursor);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    public ReadStateTask(MailMessageThreadListFragment fragment, TaskExecutor executor, boolean reload) {
        super(executor);
        this.fragment = fragment;
        this.reload = reload;
    }
}
