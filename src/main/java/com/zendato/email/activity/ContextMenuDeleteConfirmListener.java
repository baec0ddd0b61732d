/*
 * Listens on the delete confirmation for one MessageListItem. It reaches the fragment's handler
 * through the chain parent.parent.fragment, and the handler performs the delete.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

final class ContextMenuDeleteConfirmListener implements OnDialogButtonListener {
    final ContextMenuActionListener parent;
    private final MessageListItem item;

    ContextMenuDeleteConfirmListener(ContextMenuActionListener parent, MessageListItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which) {
        // Only the positive button deletes, passing whether the dialog's check box is ticked.
        // Every button dismisses the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // This cast requires the dialog shown to be a ThemedDialog.
            ThemedDialog themedDialog = (ThemedDialog)dialog;
            parent.parent.fragment.handler.sendDeleteMessage(item.messageId, themedDialog.isChecked());
        }
        dialog.dismiss();
    }
}
