package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

/**
 * Delete confirmation for never-delete accounts: the positive button deletes with operation 2 when
 * the dialog's box is checked and 0 otherwise; any other button only closes the dialog.
 */
final class ShowPicturesAlwaysListener implements OnDialogButtonListener {
    final MailMessageViewFragment fragment;

    ShowPicturesAlwaysListener(MailMessageViewFragment listener) {
        this.fragment = listener;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            ThemedDialog alertDialog = (ThemedDialog) dialog;

            if (alertDialog.isChecked()) {
                this.fragment.messageActions.requestAttachmentLoad(2);
            } else {
                this.fragment.messageActions.requestAttachmentLoad(0);
            }
        }
        dialog.dismiss();
    }
}
