/*
 * Belongs to the no-recipients error dialog raised from SendConfirmListener. OK opens the help
 * dialog from OkDialogFactory on the compose screen, reached through the owner chain. Any button
 * dismisses this dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OkDialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

final class InvalidRecipientsHelpListener implements OnDialogButtonListener {

    final SendConfirmListener owner;

    InvalidRecipientsHelpListener(SendConfirmListener sendConfirmListener) {
        owner = sendConfirmListener;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int id) {
        if (id == DialogInterface.BUTTON1) {
            OkDialogFactory.createDialog(owner.owner.owner.compose).show();
        }
        dialog.dismiss();
    }

}
