/*
 * Handles the send confirmation that ComposeActionListener shows. OK dismisses it and runs the
 * same recipient check as the path without confirmation. Results 1 and 2 open error dialogs, the
 * second paired with InvalidRecipientsHelpListener. Any other result calls saveMessageToSend with
 * true. Cancel only dismisses.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

final class SendConfirmListener implements OnDialogButtonListener {

    final ComposeActionListener owner;

    SendConfirmListener(ComposeActionListener composeActionListener) {
        owner = composeActionListener;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int id) {
        if (id == DialogInterface.BUTTON1) {
            // Dismissing first means the error dialog or the send starts after the confirmation is
            // already closed.
            dialog.dismiss();
            switch (MailMessageCompose.checkRecipients(owner.owner.compose)) {
                case 1: {
                    // 宛先に不正なアドレスが含まれている場合、ダイアログを表示
                    DialogFactory.createDialog(owner.owner.compose,
                            com.zendato.email.R.string.message_compose_error_invalid_email,
                            4278190080L, null).show();
                    break;
                }
                case 2: {
                    DialogFactory.createDialog(owner.owner.compose,
                            com.zendato.email.R.string.message_compose_error_no_recipients,
                            4278190335L,
                            new InvalidRecipientsHelpListener(SendConfirmListener.this)).show();
                    break;
                } 
                default: {
                    // 上記以外の場合は、送信処理を実行
                    MailMessageCompose.saveMessageToSend(owner.owner.compose, true);
                    break;
                }
            }
        } else {
            // cancel button.
            dialog.dismiss();
        }
    }

}
