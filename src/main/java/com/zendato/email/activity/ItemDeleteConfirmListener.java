package com.zendato.email.activity;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

/**
 * the deletion listener of a message item
 */
final class ItemDeleteConfirmListener implements OnDialogButtonListener {

    /**
     * the touched view
     */
    private final View view;

    /**
     * the message-list item view
     */
    private final MessageListItem item;

    /**
     * the listener of showing the listView
     */
    final MessageItemActionListener owner;

    /**
     * ItemDeleteConfirmListener
     *
     * @param messageItemActionListener the listener of showing the listView
     * @param touchedView               the touched view
     * @param messageListItem           the item of the message-list
     */
    ItemDeleteConfirmListener(final MessageItemActionListener messageItemActionListener,
                              final View touchedView,
                              final MessageListItem messageListItem) {
        this.owner = messageItemActionListener;
        this.view = touchedView;
        this.item = messageListItem;
    }

    /**
     * The positive button deletes only messageId, with mode 2 when the box is checked and 0
     * otherwise. Any button dismisses the dialog.
     */
    @Override
    public void onButtonClick(final DialogInterface dialog,
                              final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ThemedDialog dlg = (ThemedDialog) dialog;
            // The swipe closes only on confirm, so a cancelled dialog leaves the row open.
            this.owner.fragment.attachSearchView(this.view);
            this.owner.fragment.handler.deleteMessage(
                    this.item.messageId,
                    dlg.isChecked()
                            ? 2
                            : 0);
        }
        dialog.dismiss();
    }
}
