/*
 * Belongs to the no-recipients error dialog that ComposeActionListener shows when send
 * confirmation is off. OK opens the OkDialogFactory help dialog on the compose screen. Any button
 * dismisses this dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OkDialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

final class NoRecipientsHelpListener implements OnDialogButtonListener {

    final ComposeActionListener owner;

    NoRecipientsHelpListener(ComposeActionListener composeActionListener) {
        owner = composeActionListener;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int id) {
        if (id == DialogInterface.BUTTON1) {
            OkDialogFactory.createDialog(owner.owner.compose).show();
        }
        dialog.dismiss();
    }

}
