package com.zendato.email.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.MailboxRecord;

/**
 * A pull on MailMessageList checks its mailbox for new mail, unless the list is being edited or
 * shows several mailboxes.
 */
final class MailMessageListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MailMessageList activity;

    MailMessageListRefreshListener(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        if (!activity.mListEditMode && activity.mListMode == 1 && activity.mAccountKey != -1) {
            activity.setStatusMode(3, false);
            activity.mController.requestSync(EmailContent.Account.restoreAccountWithId(activity.mAccountKey),
                    MailboxRecord.restoreMailboxWithId(activity.mMailboxKey), 0L);
        }
    }
}
