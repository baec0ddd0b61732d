/*
 * In the background, starts an AccountMessageCountTask for the default account unless account
 * counting is skipped. When counting is set to happen only on an empty store, it starts the task
 * only if the store reports no messages. Afterwards, on the main thread, it always starts a
 * FolderCountTask.
 */
package com.zendato.email.activity;

import android.os.AsyncTask;

import com.zendato.email.common.PreferenceStore;

final class SyncAccountsTask extends AsyncTask {
    @Override
    protected final Object doInBackground(Object... args) {
        if (!fragment.folderSettings.isAccountCountSkipped()) {
            if (fragment.folderSettings.isCountOnlyWhenEmpty()) {
                long l = fragment.mailStore.getMessageCount();
                // A count of 0 or less starts the count task; any positive count skips it.
                if (l <= 0L) {
                    // The new task is stored in fragment.countTask, replacing any earlier
                    // reference.
                    fragment.countTask = new AccountMessageCountTask(fragment);
                    fragment.countTask.execute(new Long [] {Long.valueOf(PreferenceStore.defaultAccountId)});
                }
            
            } else  {
                fragment.countTask = new AccountMessageCountTask(fragment);
                fragment.countTask.execute(new Long [] {Long.valueOf(PreferenceStore.defaultAccountId)});
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        new FolderCountTask(fragment, fragment.stateHelper).start(new Void[0]);
    }

    final MailFolderAccountListFragment fragment;
    
    SyncAccountsTask(MailFolderAccountListFragment fragment) {
        this.fragment = fragment;
    }
}
