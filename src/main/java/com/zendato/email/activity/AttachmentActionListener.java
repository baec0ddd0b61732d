/*
 * Handles the reply and forward menu of the message view fragment. Forwarding first sorts the
 * message's attachments. Inline images missing from the cache are downloaded at once, other
 * missing attachments go into the fragment's pendingQueue, and cached inline images have their
 * views removed. When the message has any attachments, a confirm dialog is shown, and its
 * AttachmentDialogListener reads pendingQueue to decide whether to fetch or how to forward. With
 * no attachments it forwards straight away.
 */
package com.zendato.email.activity;

import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.provider.EmailContent.Attachment;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.DialogFactory;
import com.zendato.email.view.MenuActionListener;
import com.zendato.email.view.ThemedDialog;

/**
 * Reply and forward menu: 0 forwards, while 1 and 2 reply, passing false and true to startReply.
 */
final class AttachmentActionListener implements MenuActionListener {
    /**
     * Every branch reads fragment.message without a check, so the menu relies on the message being
     * bound before it is shown.
     */
    final MailMessageViewFragment fragment;

    AttachmentActionListener(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActionSelected(ActionItem action) {
        int actionId = action.id;

        switch (actionId) {
            case 0:
                // The queue is rebuilt on each forward, so when the dialog reads it, it holds only
                // this pass's missing non-inline attachments.
                fragment.pendingQueue.clear();
                Attachment[] attachments = Attachment.loadForMessage(fragment.message.id);

                for (Attachment attachment : attachments) {
                    // With no cache, no attachment is queued or downloaded. The dialog's positive
                    // button then finds the queue empty and forwards.
                    if (fragment.attachmentCache != null) {
                        if (!fragment.attachmentCache.getCachedFile(attachment.location).exists()) {
                            if (MailMessageViewFragment.isInlineImage(attachment)) {
                                AttachmentDownloadTask task = new AttachmentDownloadTask(fragment,
                                        fragment.taskRunner, fragment.message.accountKey,
                                        attachment.messageKey, fragment.message.mailboxKey, attachment.getId());
                                task.executeTask(new Void[0]);
                            } else {
                                fragment.pendingQueue.add(attachment);
                            }
                        } else if (MailMessageViewFragment.isInlineImage(attachment)) {
                            fragment.removeAttachmentViewById(attachment.getId());
                        }
                    }
                }

                if (attachments.length > 0) {
                    if (fragment.attachmentCache == null) {
                        Toast.makeText(fragment.activity, "Unmount sdcard", Toast.LENGTH_SHORT).show();
                    }

                    // Any flagLoaded other than 1 switches to the not-fully-downloaded question
                    // and color, and also marks the dialog with setDownloadCompleteMessage before
                    // it is shown.
                    boolean notDownload = fragment.message.flagLoaded != 1;
                    int stringId = R.string.message_compose_attachments_adding_question;
                    long color = 4278190335L;

                    if (notDownload) {
                        stringId = R.string.message_compose_not_complete_download_attachments_adding_question;
                        color = 4294967295L;
                    }

                    ThemedDialog dialog = DialogFactory.createConfirmDialog(fragment.activity, stringId,
                            color, new AttachmentDialogListener(this));

                    if (notDownload) {
                        dialog.setDownloadCompleteMessage();
                    }

                    dialog.show();
                } else {
                    // With no attachments it forwards with false without asking, which is the same
                    // call the dialog's negative button makes.
                    MailMessageCompose.startForward(fragment.activity, fragment.message.accountKey,
                            fragment.message.id, false);
                    fragment.activity.overridePendingTransition(R.anim.slide_from_bottom,
                            R.anim.hold);
                }
                break;
            case 1:
                MailMessageCompose.startReply(fragment.activity, fragment.message.accountKey, fragment.message.id, false);
                fragment.activity.overridePendingTransition(R.anim.slide_from_bottom,
                        R.anim.hold);
                break;
            case 2:
                MailMessageCompose.startReply(fragment.activity, fragment.message.accountKey, fragment.message.id, true);
                fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                break;
        }
    }
}
