package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

/**
 * Delete confirmation: the positive button deletes with operation 1 (completely) when the dialog's
 * box is checked and 0 otherwise; any other button only closes the dialog.
 */
final class ShowPicturesOnceListener implements OnDialogButtonListener {
    final MailMessageViewFragment fragment;

    ShowPicturesOnceListener(MailMessageViewFragment listener) {
        this.fragment = listener;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            ThemedDialog alertDialog = (ThemedDialog) dialog;

            if (alertDialog.isChecked()) {
                this.fragment.messageActions.requestAttachmentLoad(1);
            } else {
                this.fragment.messageActions.requestAttachmentLoad(0);
            }
        }
        dialog.dismiss();
    }
}
