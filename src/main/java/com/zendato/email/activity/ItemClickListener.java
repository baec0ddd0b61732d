/*
 * Routes a tap on the MailMessageList activity's list by testing, in order, the header view, the
 * footer view, then message rows, and ignores any other view. In edit mode a row with more than
 * one thread member hands selection to a ThreadLoadTask, while a single row updates the activity's
 * selection and edit bar directly. Outside edit mode the mailbox type, the row's thread count, the
 * search state and the mailbox key pick which screen opens.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import com.zendato.email.R;
import com.zendato.email.view.MessageListItem;

import java.util.ArrayList;

/**
 * Row taps of MailMessageList: the header opens the search, the footer loads more messages or
 * searches the server, a row opens its draft, thread or message, or in edit mode toggles its
 * selection.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final MailMessageList activity;

    ItemClickListener(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (view == activity.mListHeadView) {
            // Header taps are ignored in edit mode; otherwise the list enters search state and, if
            // the load-more footer is active, the footer switches to mode 2.
            if (!activity.mListEditMode) {
                activity.setListState(activity, MailMessageList.LIST_STATE_SEARCH);
                if (activity.mListLoadMore) {
                    activity.switchFooterMode(2);
                }
            }
            return;
        }
        if (view == activity.mListFootView) {
            activity.runFooterAction(activity.mListFooterMode);
            return;
        }
        if (!(view instanceof MessageListItem)) {
            return;
        }
        MessageListItem item = (MessageListItem) view;
        // The tap flips the row's current state: a selected row is deselected and an unselected
        // one is selected.
        if (activity.mListEditMode) {
            boolean select = !item.selected;
            if (item.threadCount > 1) {
                // Multi-message threads are handled by the task, so the edit-state update and
                // adapter refresh below are skipped for them.
                activity.mThreadLoadTask = new ThreadLoadTask(activity, item, select);
                activity.mThreadLoadTask.execute();
                return;
            }
            ArrayList messageIds = new ArrayList();
            messageIds.add(item.messageId);
            if (select) {
                activity.selectMessages(item.accountId, messageIds, item.read);
            } else {
                activity.deselectMessage(item.accountId, item.messageId);
            }
            // Refreshes the edit state with whether any message is still selected, then asks the
            // adapter to redraw the rows.
            activity.updateEditState(true, !activity.hasNoSelection());
            ((CursorAdapter) activity.mListAdapter).notifyDataSetChanged();
            return;
        }
        // In mailbox type 3 a row opens the compose screen for editing instead of a message view,
        // with a slide-up animation.
        if (activity.mMailboxType == 3) {
            MailMessageCompose.startEditDraft(activity, item.accountId, item.messageId);
            activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            return;
        }
        // Order matters: a multi-message thread opens the thread list even during search; only
        // single messages then check search state, then mailbox key -7, before falling back to the
        // plain message view.
        if (item.threadCount > 1) {
            MailMessageThreadList.launch(activity, activity.mTitleStr, item.accountId, item.threadId,
                    item.subject, item.threadKey, activity.loadStatus);
        } else if (activity.mListSearchMode == MailMessageList.LIST_STATE_SEARCH) {
            MailMessageView.startSearchFromList(activity, activity.mTitleStr, item.accountId, item.threadId,
                    item.messageId, activity.mListTypeCurrent, activity.mSearchText);
        } else if (activity.mMailboxKey == -7) {
            MailMessageView.startMailboxes(activity, activity.mTitleStr, item.accountId, activity.mMailboxKeys,
                    item.messageId);
        } else {
            MailMessageView.start(activity, activity.mTitleStr, item.accountId, item.threadId, item.messageId);
        }
        // Every branch that reaches here shares the right-to-left slide; the compose path returned
        // earlier with its own animation.
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
