/*
 * Runs an access check off the UI thread. doInBackground starts the ConnectionChecker with a
 * MailMessageCheckCallback, then calls waitForResult before returning null. The checker is built
 * in the constructor, so it exists before doInBackground or cancel can use it.
 */
package com.zendato.email.activity;

import android.os.AsyncTask;

import com.zendato.email.ConnectionChecker;

final class MailMessageCheckTask extends AsyncTask {

    final MailMessageActivity activity;

    private ConnectionChecker checker;

    protected final Object doInBackground(final Object... params) {
        checker.checkAccess(activity.mailboxSyncManager, new MailMessageCheckCallback(this));
        checker.waitForResult();
        return null;
    }

    public MailMessageCheckTask(final MailMessageActivity messageActivity) {
        super();
        checker = null;
        activity = messageActivity;
        checker = new ConnectionChecker(activity);
    }

    public final void cancel() {
        // Cancelling destroys the checker.
        checker.destroy();
    }
}
