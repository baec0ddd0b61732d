package com.zendato.email.activity;

import android.os.Message;
import android.widget.CursorAdapter;

import com.zendato.email.controller.AccountListener;

/**
 * Reloads the list of MailMessageList after a sync brought new mail (message 3), unless a
 * search is shown, and redraws it when a display setting changed (message 17).
 */
final class MailSyncCallbackImpl implements AccountListener {
    final MailMessageList activity;

    MailSyncCallbackImpl(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message message) {
        switch (message.what) {
            case 3:
                if (activity.mListSearchMode != MailMessageList.LIST_STATE_SEARCH) {
                    new MailboxLoadTask(activity, activity.mAccountKey, activity.mMailboxKey).execute();
                }
                break;
            case 17:
                ((CursorAdapter) activity.mListAdapter).notifyDataSetChanged();
                break;
        }
    }
}
