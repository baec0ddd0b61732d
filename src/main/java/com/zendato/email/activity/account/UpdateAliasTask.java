/*
 * Writes an edited alias back to its stored row off the UI thread, then refreshes the alias page's
 * adapter and switches the page to mode 0. The background step loads the row by the item's id,
 * copies the name, email, reply address and signature onto it, and updates it.
 */
package com.zendato.email.activity.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.provider.EmailContent.EmailAlias;
import com.zendato.email.util.HtmlTextExtractor;

final class UpdateAliasTask extends AsyncTask {

    final MailAccountSetupOptionAliasFragment fragment;
    private AliasItem item;

    @Override
    protected Object doInBackground(Object... args) {
        return saveAlias();
    }

    @Override
    protected void onPostExecute(Object result) {
        for (AliasItem alias : this.fragment.aliases) {
            if (alias.id == this.item.id) {
                alias = item;
                break;
            }
        }
        this.fragment.aliasAdapter.notifyDataSetChanged();
        MailAccountSetupOptionAliasFragment.switchMode(this.fragment, 0);
    }

    private Void saveAlias() {
        try {
            EmailAlias alias = EmailAlias.restoreWithId(this.item.id);
            alias.name = this.item.name;
            alias.email = this.item.email;
            alias.replyAddress = this.item.replyAddress;
            alias.signature = this.item.signatureHtml;
            // Unlike AliasItem.fromCursor, an empty signature here sets signaturePlain to an empty
            // string rather than leaving it null.
            if (!TextUtils.isEmpty(item.signatureHtml)) {
                this.item.signaturePlain = HtmlTextExtractor.extract(item.signatureHtml);
            } else {
                item.signaturePlain = "";
            }
            // The update writes the whole row's content values, not only the fields that changed.
            alias.update(this.fragment.activity, alias.toContentValues());
        } catch (Exception ignored) {
        }
        return null;
    }

    public UpdateAliasTask(MailAccountSetupOptionAliasFragment fragment, AliasItem item) {
        this.fragment = fragment;
        this.item = item;
    }
}
