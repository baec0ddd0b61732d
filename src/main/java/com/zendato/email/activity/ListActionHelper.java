package com.zendato.email.activity;

import android.widget.CursorAdapter;

import com.zendato.email.view.MessageListItem;

/**
 * Checks and unchecks rows of MailMessageThreadList in selection mode and keeps the delete, move
 * and mark buttons enabled only while something is checked.
 */
final class ListActionHelper {
    final MailMessageThreadList activity;

    ListActionHelper(MailMessageThreadList activity, byte unused) {
        this.activity = activity;
    }

    /** Keys as bindView reads them: column 2 outer, column 0 inner, column 8 the flag. */
    final void toggle(MessageListItem item) {
        if (item.selected) {
            activity.removeCheckedItem(item.messageId, item.accountId);
        } else {
            activity.addCheckedItem(item.messageId, item.accountId, item.flagged);
        }
        updateButtons();
        ((CursorAdapter) activity.listAdapter).notifyDataSetChanged();
    }

    final void updateButtons() {
        if (activity.isNoItemChecked()) {
            activity.disableEditButtons();
        } else {
            activity.enableEditButtons();
        }
    }
}
