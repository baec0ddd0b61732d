/*
 * Declines the long press by returning false when the list is already in edit mode, is in search
 * state, or the view is not a message row. Otherwise it calls setEditMode, then replays the press
 * as an item click.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.view.MessageListItem;

/**
 * A long press on a message row of MailMessageList enters edit mode with that row selected.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MailMessageList activity;

    ItemLongClickListener(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (activity.mListEditMode || activity.mListSearchMode == MailMessageList.LIST_STATE_SEARCH
                || !(view instanceof MessageListItem)) {
            return false;
        }
        activity.setEditMode(activity.mListEditMode);
        // performItemClick sends the pressed row through the list's item-click listener, so it
        // gets the same handling as a tap.
        activity.mListView.performItemClick(view, position, id);
        return true;
    }
}
