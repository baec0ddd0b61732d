/*
 * Answers the no-recipients dialog raised after the user has confirmed sending. It reaches the
 * compose screen through two links, the confirmation listener and then its click listener, to
 * build the follow-up dialog from OkDialogFactory.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OkDialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

final class ComposeNoRecipientsConfirmListener implements OnDialogButtonListener {

    /**
     * Confirmation listener that created this one; its own listener field leads on to the compose
     * screen.
     */
    final ComposeSendConfirmListener listener;

    ComposeNoRecipientsConfirmListener(ComposeSendConfirmListener composeSendConfirmListener) {
        listener = composeSendConfirmListener;
    }

    public final void onButtonClick(final DialogInterface dialog, final int buttonId) {
        // BUTTON_POSITIVE shows the OK dialog. The dialog is dismissed for every button.
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            OkDialogFactory.createDialog(listener.listener.compose).show();
        }
        dialog.dismiss();
    }
}
