package com.zendato.email.activity;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.view.MessageListItem;
import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

/*
 *message List box deletion confirmation listener
 */
final class BatchItemDeleteConfirmListener implements OnDialogButtonListener {

    /**
     * the item listener of showing the selection view
     */
    final MessageItemActionListener owner;

    /**
     * the touched view
     */
    private final View view;

    /**
     * the item of the message list
     */
    private final MessageListItem item;

    /**
     * BatchItemDeleteConfirmListener
     *
     * @param messageItemActionListener the item listener of showing the selection view
     * @param touchedView               the touched view
     * @param messageListItem           the item of the message list
     */
    BatchItemDeleteConfirmListener(final MessageItemActionListener messageItemActionListener,
                                   final View touchedView,
                                   final MessageListItem messageListItem) {
        this.owner = messageItemActionListener;
        this.view = touchedView;
        this.item = messageListItem;
    }

    /**
     * Same as BatchDeleteConfirmListener, but it also closes the touched view's swipe. That
     * happens only on confirm, so cancel leaves the row open.
     */
    @Override
    public void onButtonClick(final DialogInterface dialog,
                              final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ThemedDialog themedDialog = (ThemedDialog) dialog;
            this.owner.fragment.attachSearchView(this.view);

            // Threads receive the checked state as a boolean. Single messages get mode 1 when it
            // is checked and 0 otherwise.
            if (this.item.threadCount > 1) {
                this.owner.fragment.handler.deleteThread(this.item.accountId,
                        this.item.mailboxId,
                        this.item.threadKey,
                        themedDialog.isChecked());
            } else {
                this.owner.fragment.handler.deleteMessage(this.item.messageId,
                        themedDialog.isChecked()
                                ? 1
                                : 0);
            }
        }
        dialog.dismiss();
    }
}
