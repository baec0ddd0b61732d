/*
 * A long press outside selection mode calls setSelectionMode and checks the pressed row through
 * the selection helper, which also updates the edit buttons.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.view.MessageListItem;

/**
 * A long press on a row of MailMessageThreadList enters selection mode with that row checked.
 */
final class LongClickHandler implements AdapterView.OnItemLongClickListener {
    final MailMessageThreadList activity;

    LongClickHandler(MailMessageThreadList activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Returns false, leaving the press unhandled, while already selecting or when the row is
        // not a message item.
        if (activity.inSelectionMode || !(view instanceof MessageListItem)) {
            return false;
        }
        activity.setSelectionMode(activity.inSelectionMode);
        activity.selectionHelper.toggle((MessageListItem) view);
        return true;
    }
}
