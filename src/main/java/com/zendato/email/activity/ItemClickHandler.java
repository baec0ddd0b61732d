package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.R;
import com.zendato.email.view.MessageListItem;

/**
 * A tap on a row of MailMessageThreadList checks it in selection mode, else opens the message
 * with its thread.
 */
final class ItemClickHandler implements AdapterView.OnItemClickListener {
    final MailMessageThreadList activity;

    ItemClickHandler(MailMessageThreadList activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (!(view instanceof MessageListItem)) {
            return;
        }
        MessageListItem item = (MessageListItem) view;
        if (activity.inSelectionMode) {
            activity.selectionHelper.toggle(item);
            return;
        }
        // bindView keeps column 0 (the message) in accountId and column 2 (the account) in
        // messageId.
        MailMessageView.startThreadGroup(activity, activity.titleName, item.messageId, item.threadId,
                item.accountId, activity.threadGroup);
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
