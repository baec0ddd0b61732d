package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

/**
 * OK sends the captured report text from the current account. Any button closes the dialog.
 */
final class SendErrorReportListener implements OnDialogButtonListener {

    final RecipientPickListener owner;

    private final String errMsg;

    SendErrorReportListener(RecipientPickListener recipientPickListener, String errMsg) {
        owner = recipientPickListener;
        this.errMsg = errMsg;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int id) {
        if (id == DialogInterface.BUTTON1) {
            MailMessageCompose.sendErrorMessage(owner.owner, owner.owner.currentAccount, errMsg);
        }
        dialog.dismiss();
    }

}
