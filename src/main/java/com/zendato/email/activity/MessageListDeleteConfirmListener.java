package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

/**
 * the listener of deletion dialog
 */
final class MessageListDeleteConfirmListener implements OnDialogButtonListener {

    /**
     * MenuActionListener when selecting the item
     */
    final PopupMenuItemSelectedListener owner;

    /**
     * the item of messageList
     */
    private final MessageListItem item;

    /**
     * constructor
     *
     * @param menuItemSelectedListener MenuActionListener when selecting the item
     * @param messageListItem          the item of messageList
     */
    MessageListDeleteConfirmListener(final PopupMenuItemSelectedListener menuItemSelectedListener,
                                     final MessageListItem messageListItem) {
        this.owner = menuItemSelectedListener;
        item = messageListItem;
        this.fragment = null;
    }

    final MailMessageListFragment fragment;

    /**
     * The message list's delete confirmation for its selection: a checked box deletes completely.
     */
    MessageListDeleteConfirmListener(final MailMessageListFragment fragment) {
        this.owner = null;
        this.item = null;
        this.fragment = fragment;
    }

    /**
     * Deletes only on the positive button. Any button dismisses the dialog. A checked box sends
     * mode 2 and an unchecked box sends 0. The batch listeners use 1 instead of 2.
     */
    @Override
    public void onButtonClick(final DialogInterface dialog,
                              final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && fragment != null) {
            fragment.handler.deleteSelected(((ThemedDialog) dialog).isChecked() ? 1 : 0);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            // The dialog passed in must be a ThemedDialog, or this cast throws.
            ThemedDialog themedDialog = (ThemedDialog) dialog;
            this.owner.owner.fragment.handler.deleteMessage(item.messageId,
                    themedDialog.isChecked()
                            ? 2
                            : 0);
        }
        dialog.dismiss();
    }
}
