/*
 * Handles the answer to the delete confirmation dialog that the long-press menu opens when delete
 * confirmation is on. On the positive button it deletes the whole thread when the row groups more
 * than one message, and otherwise the single message, passing along the dialog's check box state.
 * Any other button only closes the dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

/**
 * mailbox batch delete confirmation listener
 */
final class BatchDeleteConfirmListener implements OnDialogButtonListener {

    /**
     * the MenuActionListener when selecting item
     */
    final PopupMenuItemSelectedListener owner;

    /**
     * the item of messageList
     */
    private final MessageListItem item;

    /**
     * PopupMenuItemSelectedListener
     *
     * @param menuItemSelectedListener the MenuActionListener when selecting item
     * @param messageListItem          the messageListItem of messageList
     */
    BatchDeleteConfirmListener(final PopupMenuItemSelectedListener menuItemSelectedListener,
                               final MessageListItem messageListItem) {
        // The chain owner.owner.fragment leads back to the fragment whose handler carries out the
        // deletion.
        this.owner = menuItemSelectedListener;
        item = messageListItem;
    }

    @Override
    public void onButtonClick(final DialogInterface dialog,
                              final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The cast relies on the dialog coming from DialogFactory.createConfirmDialog, which
            // is what PopupMenuItemSelectedListener passes in.
            ThemedDialog themedDialog = (ThemedDialog) dialog;
            // deleting group message
            if (item.threadCount > 1) {
                this.owner.owner.fragment.handler.deleteThread(
                        item.accountId,
                        item.mailboxId,
                        item.threadKey,
                        themedDialog.isChecked());
            } else {
                // The check box becomes 1 when checked and 0 otherwise, while thread deletion
                // takes the boolean as it is.
                this.owner.owner.fragment.handler.deleteMessage(
                        item.messageId,
                        themedDialog.isChecked()
                                ? 1
                                : 0);
            }
        }
        // Runs for every button, so cancelling also closes the dialog.
        dialog.dismiss();
    }
}
