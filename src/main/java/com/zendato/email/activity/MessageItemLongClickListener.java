/*
 * Opens a popup action menu for a long-pressed message row while the list is not in selection
 * mode. The menu holds entries for read/unread, star (only in editable folders), delete, and move
 * (only when moving is allowed). Their ids 0 to 3 are matched by PopupMenuItemSelectedListener.
 * The menu lives in fragment.actionMenu until PopupMenuDismissListener clears it.
 */
package com.zendato.email.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.ActionMenu;
import com.zendato.email.view.MessageListItem;

/**
 * item long click listener of MessageList
 */
final class MessageItemLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * the fragment's object
     */
    final MailMessageListFragment fragment;

    /**
     * constructor
     *
     * @param mailMessageListFragment fragment's object
     */
    MessageItemLongClickListener(final MailMessageListFragment mailMessageListFragment) {
        this.fragment = mailMessageListFragment;
    }

    @Override
    public boolean onItemLongClick(final AdapterView parent,
                                   final View view,
                                   final int position,
                                   final long id) {
        // If it is in selecting mode, do nothing.
        if (!this.fragment.selectionMode) {
            // No menu appears when more cannot be loaded and mailboxType is not 0. The log text
            // calls this the POP3 case, where only the inbox gets the menu.
            if (!MailMessageListFragment.canLoadMore(this.fragment)
                    && this.fragment.mailboxType != 0) {
                //here is POP3 case, Only can popup in INBOX
                if (DebugLog.enabled) {
                    DebugLog.debug("MailMessageListFragment",
                            "onItemLongClick - Here is POP3 case, Only can popup in INBOX"
                    );
                }
            } else if (view instanceof MessageListItem) {
                // Only a bare MessageListItem gets a menu; any other view type is ignored without
                // a menu.
                MessageListItem itemView = (MessageListItem) view;

                this.fragment.actionMenu = new ActionMenu(
                        this.fragment.hostActivity);
                // The label offers the opposite of the current state, so a read row offers mark as
                // unread.
                this.fragment.actionMenu.addItem(2,
                        itemView.read
                                ? R.string.mark_as_unread_action
                                : R.string.mark_as_read_action);

                if (MailMessageListFragment.isEditableFolder(fragment)) {
                    this.fragment.actionMenu.addItem(3,
                            itemView.starred
                                    ? R.string.remove_star_action
                                    : R.string.set_star_action);
                }

                this.fragment.actionMenu.addItem(0,
                        R.string.delete_action);
                if (fragment.canMoveMessages()) {
                    this.fragment.actionMenu.addItem(1,
                            R.string.move_action);
                }

                this.fragment.actionMenu.setOnDismissListener(new PopupMenuDismissListener(this));
                // The select listener keeps this row, so the action picked later applies to it.
                this.fragment.actionMenu.setOnItemSelectedListener(new PopupMenuItemSelectedListener(this, itemView));
                this.fragment.actionMenu.show(
                        this.fragment.getView());

            }
        }
        // Returns true in every case, so the long press is consumed even when no menu opens.
        return true;
    }
}
