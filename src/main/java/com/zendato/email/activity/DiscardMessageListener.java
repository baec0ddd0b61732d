/*
 * Answers a dialog that carries a message text. OK sends that text through sendErrorMessage from
 * the current account. Then, for any button, the dialog closes and the compose screen finishes
 * with a slide-down exit.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class DiscardMessageListener implements OnDialogButtonListener {

    final MailMessageCompose owner;

    private final StringBuffer message;

    DiscardMessageListener(MailMessageCompose mailMessageCompose, StringBuffer message) {
        owner = mailMessageCompose;
        this.message = message;
    }

    // dialog listener
    @Override
    public final void onButtonClick(DialogInterface dialog, int id) {
        if (id == DialogInterface.BUTTON1) {
            MailMessageCompose.sendErrorMessage(owner, owner.currentAccount, message.toString());
        }
        // The dialog is dismissed before finish, so it does not outlive the activity's window.
        dialog.dismiss();
        owner.finish();
        owner.overridePendingTransition(com.zendato.email.R.anim.hold,
                com.zendato.email.R.anim.slide_to_bottom);
    }
}
