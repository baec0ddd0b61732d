/*
 * Receives the row count of an address search run for the compose screen. It hides the searching
 * indicator, then switches the recipient mode. The mode id depends on the count and on whether the
 * current account supports the lookup.
 */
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
        MailMessageCompose.showGalSearching(owner, false);
        // With rows, the adapter refreshes before the mode change, so the list shows the new
        // results. For example, count 3 for caller 1 passes 1. Count 0 passes the caller id, or -1
        // when supportsGal is true for the account.
        if (counter > 0) {
            owner.galAdapter.notifyDataSetChanged();
            MailMessageCompose.changeRecipientMode(owner, id);
        } else {

            // With no rows, -1 is passed instead of the caller id when supportsGal returns true
            // for this account.
            boolean moveWithSendQueue = MailingController.supportsGal(owner.currentAccount);

            if (!moveWithSendQueue) {
                MailMessageCompose.changeRecipientMode(owner, id);
            } else {
                MailMessageCompose.changeRecipientMode(owner, -1);
            }
        }
    }
}
