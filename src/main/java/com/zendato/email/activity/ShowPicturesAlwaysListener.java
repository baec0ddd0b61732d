package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

/**
 * The positive button sets picture mode 2 when the dialog's box is checked and 0 otherwise; any
 * other button only closes the dialog.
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
                this.fragment.messageActions.setPictureMode(2);
            } else {
                this.fragment.messageActions.setPictureMode(0);
            }
        }
        dialog.dismiss();
    }
}
