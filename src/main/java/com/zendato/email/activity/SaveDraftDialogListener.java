package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class SaveDraftDialogListener implements OnDialogButtonListener {

    final MailMessageCompose owner;

    SaveDraftDialogListener(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int id) {
        // Positive passes false to saveMessageToSend, where the send paths pass true. Neutral closes the
        // screen and negative does nothing. Every button dismisses the dialog.
        if (id == DialogInterface.BUTTON1) { // positive.
            MailMessageCompose.saveMessageToSend(owner, false);
        } else if (id == DialogInterface.BUTTON3) { // neutral.
            owner.closeCompose();
        }
        dialog.dismiss();
    }

}
