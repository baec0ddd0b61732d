/*
 * Answers a confirm dialog for deleting the fragment's messages in bulk: the positive button sends
 * the delete with the dialog's checkbox state, while any other button calls the fragment's
 * listener with onItemChecked(2, true), if a listener is set. The dialog is dismissed either way.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;
import com.zendato.email.view.ThemedDialog;

final class DialogConfirmListener implements OnDialogButtonListener {
    final MailMessageThreadListFragment fragment;

    DialogConfirmListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ThemedDialog themedDialog = (ThemedDialog)dialog;
            fragment.handler.sendDeleteMessages(themedDialog.isChecked());
        } else if (fragment.listener != null) {
            fragment.listener.onItemChecked(2, true);
        }
        dialog.dismiss();
    }
}
