/*
 * Handles the confirm dialog shown for a swipe-to-delete in ThreadListSwipeActionListener. On the
 * positive button it binds the swiped view and sends the delete, passing whether the dialog's
 * checkbox is ticked.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

final class DeleteItemConfirmListener implements OnDialogButtonListener {
    final ThreadListSwipeActionListener parent;
    private final View view;
    private final MessageListItem item;

    DeleteItemConfirmListener(ThreadListSwipeActionListener parent, View view, MessageListItem item) {
        this.parent = parent;
        this.view = view;
        this.item = item;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ThemedDialog themedDialog = (ThemedDialog)dialog;
            parent.fragment.bindView(view);
            parent.fragment.handler.sendDeleteMessage(item.messageId, themedDialog.isChecked());
        }
        // Dismiss runs after every button, so a negative answer closes the dialog without binding
        // or deleting anything.
        dialog.dismiss();
    }
}
