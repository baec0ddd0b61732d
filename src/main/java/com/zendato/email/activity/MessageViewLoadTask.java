/*
 * Loads one message for the view fragment off the main thread, then binds it. doInBackground
 * stores the record in fragment.message. For a found message it also sets folderType from the
 * account cache and the two account policy flags, so those fields are ready before bindMessage
 * runs in onPostExecute. A missing record instead calls setLoading(true) on the fragment.
 */
package com.zendato.email.activity;

import android.os.AsyncTask;

import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MessageRecord;

final class MessageViewLoadTask extends AsyncTask {
    final MailMessageViewFragment fragment;

    MessageViewLoadTask(MailMessageViewFragment listener) {
        this.fragment = listener;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        this.fragment.message = MessageRecord.load(this.fragment.messageId);

        if (this.fragment.message != null) {
            this.fragment.folderType = this.fragment.accountCache.getMailboxType(this.fragment.message.mailboxKey);

            EmailContent.Account account =
                    EmailContent.Account.load(
                            this.fragment.message.accountKey);

            this.fragment.neverPolicyEnabled = account.isPop();
            this.fragment.accountNeverPolicy = account.usesNeverPolicy();
        }

        return this.fragment.message;
    }

    @Override
    protected final void onPostExecute(Object result) {
        MessageRecord message = (MessageRecord) result;
        if (message != null) {
            this.fragment.bindMessage(message);
        } else {
            this.fragment.setLoading(true);
        }
    }
}
