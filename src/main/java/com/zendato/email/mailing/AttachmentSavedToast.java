/*
 * Runnable that puts the attachment name into the localized saved-attachment string from the
 * controller's context and shows the result as a long Toast. It must run on a thread with a
 * Looper, as Toast requires, and String.format here uses the default locale.
 */
package com.zendato.email.mailing;

import android.widget.Toast;

import com.zendato.email.R;

final class AttachmentSavedToast implements Runnable {

    AttachmentSavedToast(
            MailingController aowner,
            String anAttachmentName) {
        owner = aowner;
        attachmentName = anAttachmentName;
    }

    final MailingController owner;
    private final String attachmentName;

    @Override
    public final void run() {
        final String text = String.format(
                owner.context.getString(R.string.message_view_status_attachment_saved), attachmentName);
        Toast.makeText(owner.context, text, Toast.LENGTH_LONG).show();
    }

}
