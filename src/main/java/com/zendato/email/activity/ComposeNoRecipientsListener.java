/*
 * Answers the no-recipients dialog raised when sending without a confirmation step. It holds the
 * compose click listener only so it can reach the compose screen for the follow-up dialog from
 * OkDialogFactory.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OkDialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

final class ComposeNoRecipientsListener implements OnDialogButtonListener {

    final ComposeClickListener listener;

    ComposeNoRecipientsListener(ComposeClickListener composeClickListener) {
        listener = composeClickListener;
    }

    @Override
    public final void onButtonClick(final DialogInterface dialog, final int buttonId) {
        // BUTTON_POSITIVE shows the OK dialog. The dialog is dismissed for every button.
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            OkDialogFactory.createDialog(listener.compose).show();
        }
        dialog.dismiss();
    }
}
