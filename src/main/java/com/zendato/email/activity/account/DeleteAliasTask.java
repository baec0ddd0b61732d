/*
 * Deletes one alias row by id off the UI thread. It then drops the matching item from the alias
 * page's list, refreshes the adapter and switches the page to mode 0.
 */
package com.zendato.email.activity.account;

import android.content.ContentUris;
import android.os.AsyncTask;

import com.zendato.email.provider.EmailContent.EmailAlias;

final class DeleteAliasTask extends AsyncTask {

    private long aliasId;

    final MailAccountSetupOptionAliasFragment fragment;

    @Override
    protected Object doInBackground(Object... args) {
        return deleteAlias();
    }

    @Override
    protected void onPostExecute(Object result) {
        for (AliasItem item : this.fragment.aliases) {
            if (item.id == this.aliasId) {
                // The break right after the removal means the for-each iterator is never advanced
                // after the list changes, and only the first item with this id is removed.
                this.fragment.aliases.remove(item);
                break;
            }
        }
        this.fragment.aliasAdapter.notifyDataSetChanged();
        MailAccountSetupOptionAliasFragment.switchMode(this.fragment, 0);
    }

    private Void deleteAlias() {
        try {
            this.fragment.activity.getContentResolver().delete(
                ContentUris.withAppendedId(EmailAlias.CONTENT_URI, this.aliasId), null, null);
        } catch (Exception ignored) {}
        return null;
    }

    public DeleteAliasTask(MailAccountSetupOptionAliasFragment fragment, long id) {
        this.fragment = fragment;
        this.aliasId = id;
    }
}
