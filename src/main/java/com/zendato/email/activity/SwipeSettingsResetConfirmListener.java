/*
 * Handles the swipe dialog's buttons: every button dismisses the dialog, and only the positive
 * button posts a SwipeSettingsResetTask to the activity's UI thread, reaching the activity through
 * the parent click listener.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class SwipeSettingsResetConfirmListener implements OnDialogButtonListener {

    final MessageViewClickListener parent;

    SwipeSettingsResetConfirmListener(MessageViewClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            default:
                break;
            case DialogInterface.BUTTON_POSITIVE:
                parent.activity.runOnUiThread(new SwipeSettingsResetTask(this));
        }
    }
}
