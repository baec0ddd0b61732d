/*
 * Reacts to the attachment confirm dialog opened by AttachmentActionListener, reaching the
 * fragment through that owner. Positive fetches the head of pendingQueue, or forwards with true
 * when nothing is queued. Negative forwards with false, and neutral downloads the message body.
 * The dialog is dismissed after any button, including buttons no case handles.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.provider.EmailContent.Attachment;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.OnDialogButtonListener;

final class AttachmentDialogListener implements OnDialogButtonListener {
    final AttachmentActionListener owner;

    AttachmentDialogListener(AttachmentActionListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onButtonClick(DialogInterface dialog, int action) {
        switch (action) {
            case DialogInterface.BUTTON_POSITIVE:
                // Only one queued attachment is polled and requested per click; any others stay in
                // pendingQueue.
                if (!this.owner.fragment.pendingQueue.isEmpty()) {
                    Attachment attachment = (Attachment) this.owner.fragment.pendingQueue.poll();

                    // The last loadAttachment argument depends on connection state: 8 when
                    // mailingController reports connected, 6 otherwise.
                    if (this.owner.fragment.mailingController.isConnected()) {
                        this.owner.fragment.mailingController.loadAttachment(this.owner.fragment.message.accountKey,
                                this.owner.fragment.message.mailboxKey,
                                attachment.messageKey, attachment.getId(),
                                8);
                    } else {
                        this.owner.fragment.mailingController.loadAttachment(this.owner.fragment.message.accountKey,
                                this.owner.fragment.message.mailboxKey,
                                attachment.messageKey, attachment.getId(),
                                6);
                    }

                    // The progress dialog is kept in fragment.themedDialog. Its button listener
                    // clears pendingQueue, which drops any attachments still queued.
                    this.owner.fragment.themedDialog = DialogFactory.createProgressDialog(this.owner.fragment.activity,
                            new ClearAttachmentsListener(this));

                    ((TextView) this.owner.fragment.themedDialog.findViewById(R.id.text_progress_message))
                            .setText(R.string.message_view_fetching_attachment_toast);
                    this.owner.fragment.themedDialog.show();
                } else {
                    // An empty queue means every non-inline attachment was already cached, or no
                    // cache existed, so forwarding goes ahead with true instead of fetching.
                    MailMessageCompose.startForward(this.owner.fragment.activity,
                            this.owner.fragment.message.accountKey,
                            this.owner.fragment.message.id, true);
                    this.owner.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom,
                            R.anim.hold);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                MailMessageCompose.startForward(this.owner.fragment.activity, this.owner.fragment.message.accountKey,
                        this.owner.fragment.message.id, false);
                this.owner.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom,
                        R.anim.hold);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // Only this branch checks for a missing message; the other two dereference it
                // directly.
                if (this.owner.fragment.message != null) {
                    this.owner.fragment.downloadMessageBody(this.owner.fragment.message);
                }
                break;
        }

        dialog.dismiss();
    }
}
