package com.zendato.email.activity;

import com.zendato.email.adapter.ResultCountListener;
import com.zendato.email.mailing.MailingController;
import com.zendato.email.debug.DebugLog;

final class QueryResultCallback implements ResultCountListener {

    final MailMessageCompose owner;

    QueryResultCallback(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final void onResultCount(int id, int counter) {
        if (DebugLog.enabled) {
            StringBuffer buff = new StringBuffer();
            buff.append("mQueryResultCallback.onDataSetChanged - Query Result");
            buff.append(", caller=[").append(id).append(']');
            buff.append(", rsCounter=[").append(counter).append(']');
            DebugLog.trace();
        }
        // Always called with false on every result, before the count is checked.
        MailMessageCompose.access$8300(owner, false);
        // A positive count refreshes the list and passes the caller id on.
        if (counter > 0) {
            owner.resultAdapter.notifyDataSetChanged();
            MailMessageCompose.access$12600(owner, id);
        } else {

            MailingController mailing = owner.mailingController;
            // With no rows, -1 is passed instead of the caller id when saveToMailbox returns true
            // for this account.
            boolean moveWithSendQueue = MailingController.saveToMailbox(owner.account);

            if (!moveWithSendQueue) {
                MailMessageCompose.access$12600(owner, id);
            } else {
                MailMessageCompose.access$12600(owner, -1);
            }
        }
    }
}
