/*
 * Answers the send-confirmation dialog shown when the send-confirm preference is on. A positive
 * answer runs the same recipient check as the direct send path in ComposeClickListener. Code 1
 * shows the invalid-address dialog, code 2 shows the no-recipients dialog answered by
 * ComposeNoRecipientsConfirmListener, and any other code calls saveMessageToSend with true.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.R;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

final class ComposeSendConfirmListener implements OnDialogButtonListener {

    final ComposeClickListener listener;

    ComposeSendConfirmListener(ComposeClickListener composeClickListener) {
        listener = composeClickListener;
    }

    @Override
    public final void onButtonClick(final DialogInterface dialog, final int buttonId) {
        switch (buttonId) {
            // The dialog is dismissed before the check so
            // the error dialogs do not stack on it.
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                final int error = MailMessageCompose.checkRecipients(listener.compose);
                switch (error) {
                    case 1:
                        DialogFactory.create(listener.compose, R.string.message_compose_error_invalid_email, 0xff000000L, null).show();
                        return;
    
                    case 2:
                        DialogFactory.create(listener.compose, R.string.message_compose_error_no_recipients, 0xff0000ffL, new ComposeNoRecipientsConfirmListener(this)).show();
                        return;
    
                    default:
                    	MailMessageCompose.saveMessageToSend(listener.compose, true);
                    	return;
                }

            // Any button other than positive only closes the dialog, so nothing is sent.
            default:
                dialog.dismiss();
                return;
        }
    }
}
