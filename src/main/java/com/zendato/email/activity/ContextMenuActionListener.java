/*
 * Carries out the action picked from a message row's long-press menu built by
 * ItemContextMenuListener. Delete either asks for confirmation first, when the preference says so,
 * or sends the delete at once. The read and star toggles flip the row's flag, redraw its icons,
 * then send the new value through the fragment's handler.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.MenuActionListener;
import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.ThemedDialog;

final class ContextMenuActionListener implements MenuActionListener {
    final ItemContextMenuListener parent;
    private final MessageListItem item;

    ContextMenuActionListener(ItemContextMenuListener parent, MessageListItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public final void onActionSelected(ActionItem action) {
        // Ids come from the menu items added in ItemContextMenuListener; an id matching no case
        // does nothing.
        switch (action.id) {
            case 0: {
                if (parent.fragment.preferences.isConfirmDelete()) {
                    ThemedDialog dialog = DialogFactory.createConfirmDialog(parent.fragment.activity,
                            R.string.message_delete_question,
                            0xFF0000FFL,
                            new ContextMenuDeleteConfirmListener(this, item));
                    dialog.addCheckBox(parent.fragment.inflater, parent.fragment.getString(R.string.message_deleted_complete));
                    dialog.show();
                } else {
                    // Without confirmation the delete is sent with false as its second argument,
                    // the same value an unticked checkbox gives in DeleteItemConfirmListener.
                    parent.fragment.handler.sendDeleteMessage(item.messageId, false);
                }
            } break;
            case 1: {
                parent.fragment.handler.sendMoveMessage(item.accountId, item.threadId, item.messageId);
            } break;
            case 2: {
                // The row is changed locally before the handler call, so the icon change shows at
                // once and the handler receives the new value, not the old one; for example an
                // unread row sends true.
                item.read = !item.read;
                item.updateStateIcons(parent.fragment.starIcon, parent.fragment.unreadIcon);
                parent.fragment.handler.sendUnReadMessage(item.messageId, item.read);
            } break;
            case 3: {
                item.starred = !item.starred;
                item.updateStateIcons(parent.fragment.starIcon, parent.fragment.unreadIcon);
                parent.fragment.handler.sendFavoriteMessage(item.messageId, item.starred);
            } break;
        }
    }
}
