package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OkDialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

/**
 * Answers the no-recipients dialog that appears after the send was confirmed.
 */
final class ComposeNoRecipientsConfirmListener implements OnDialogButtonListener {

    final ComposeSendConfirmListener listener;

    ComposeNoRecipientsConfirmListener(ComposeSendConfirmListener composeSendConfirmListener) {
        listener = composeSendConfirmListener;
    }

    public final void onButtonClick(final DialogInterface dialog, final int buttonId) {
        // -1 is BUTTON_POSITIVE and shows the OK dialog. The dialog is dismissed for every button.
        if (buttonId == -1) {
            OkDialogFactory.createDialog(listener.listener.compose).show();
        }
        dialog.dismiss();
    }
}
