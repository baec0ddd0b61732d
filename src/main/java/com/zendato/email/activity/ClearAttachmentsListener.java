/*
 * Button listener for the attachment progress dialog: any button empties the fragment's
 * pendingQueue, reached through the AttachmentDialogListener owner, and then closes the dialog.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;

import com.zendato.email.view.OnDialogButtonListener;

final class ClearAttachmentsListener implements OnDialogButtonListener {
    final AttachmentDialogListener owner;

    ClearAttachmentsListener(AttachmentDialogListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int which) {
        this.owner.owner.fragment.pendingQueue.clear();
        dialog.dismiss();
    }
}
