/*
 * Closes the dialog for any button code it receives, so positive, negative and neutral presses all
 * end the dialog the same way and are not told apart.
 */
package com.zendato.email.activity.account;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

/**
 * Dismisses the dialog whichever button is pressed.
 */
final class FolderOptionsDismissListener implements OnDialogButtonListener {

    final FolderOptionsClickListener clickListener;

    @Override
    public void onButtonClick(DialogInterface dialog, int button) {
        dialog.dismiss();
    }

    FolderOptionsDismissListener(FolderOptionsClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
