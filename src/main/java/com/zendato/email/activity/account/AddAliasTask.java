/*
 * Saves a new alias off the UI thread, then adds it to the alias page's list. The background step
 * writes the row and fills in the item's id and plain signature. The UI-thread step appends the
 * item, refreshes the adapter and switches the page to mode 0.
 */
package com.zendato.email.activity.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.provider.EmailContent.EmailAlias;
import com.zendato.email.util.HtmlTextExtractor;

final class AddAliasTask extends AsyncTask {

    final MailAccountSetupOptionAliasFragment fragment;
    private AliasItem item;

    @Override
    protected Object doInBackground(Object... args) {
        EmailAlias alias = new EmailAlias();
        alias.accountKey = this.fragment.accountId;
        alias.name = item.name;
        alias.email = item.email;
        alias.replyAddress = item.replyAddress;
        // A newly added alias never becomes the default.
        alias.isDefault = false;
        alias.signature = item.signatureHtml;
        alias.save(this.fragment.activity);
        // The id is known only after save, and it is what the update and delete tasks match on.
        this.item.id = alias.id;
        if(!TextUtils.isEmpty(item.signatureHtml)) {
            this.item.signaturePlain = HtmlTextExtractor.extract(this.item.signatureHtml);
        }
        return this.item;
    }

    @Override
    protected void onPostExecute(Object result) {
        AliasItem alias = (AliasItem) result;
        this.fragment.aliases.add(alias);
        this.fragment.aliasAdapter.notifyDataSetChanged();
        MailAccountSetupOptionAliasFragment.switchMode(this.fragment, 0);
    }

    public AddAliasTask(MailAccountSetupOptionAliasFragment fragment, AliasItem item) {
        this.fragment = fragment;
        this.item = item;
    }
}
