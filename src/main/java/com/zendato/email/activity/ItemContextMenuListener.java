/*
 * Builds and shows a popup action menu when a row of the thread list is held, unless the fragment
 * is in edit mode. The menu is stored in the fragment's actionPopup; ContextMenuDismissListener
 * sets that field back to null on dismiss, and ContextMenuActionListener carries out the chosen
 * item for the held row.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.R;
import com.zendato.email.view.ActionMenu;
import com.zendato.email.view.MessageListItem;

final class ItemContextMenuListener implements AdapterView.OnItemLongClickListener {
    final MailMessageThreadListFragment fragment;

    ItemContextMenuListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view,
            int position, long id) {
        if (!fragment.editing) {
            // The cast requires every row view of this list to be a MessageListItem; there is no
            // instanceof check here.
            MessageListItem item = (MessageListItem)view;
            fragment.actionPopup = new ActionMenu(fragment.activity);
            // Ids 2, 3 and 0 must match the cases in ContextMenuActionListener; labels follow the
            // item's current read and starred state.
            fragment.actionPopup.addItem(2, item.read ? R.string.mark_as_unread_action : R.string.mark_as_read_action);
            fragment.actionPopup.addItem(3, item.starred ? R.string.remove_star_action : R.string.set_star_action);
            fragment.actionPopup.addItem(0, R.string.delete_action);
            fragment.actionPopup.setOnDismissListener(new ContextMenuDismissListener(this));
            fragment.actionPopup.setOnItemSelectedListener(new ContextMenuActionListener(this, item));
            fragment.actionPopup.show(fragment.getView());
        }
        // Returns true even in edit mode, so the long press is consumed and the list does not also
        // treat it as a click.
        return true;
    }
}
