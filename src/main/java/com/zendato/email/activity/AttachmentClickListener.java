/*
 * Serves attachment clicks on two screens, and the constructor used decides which path runs;
 * exactly one of owner and view is non-null. On the view screen, the clicked view's
 * AttachmentViewHolder tag either opens the file or starts a download. On the compose screen, the
 * EmailContent.Attachment tag's content URI goes to the screen's opener, along with the URL type
 * AttachmentCache reports for it.
 */
package com.zendato.email.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.core.ControllerFactory;

import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.provider.EmailContent;

final class AttachmentClickListener implements View.OnClickListener {

    final MailMessageCompose owner;



    final MailMessageView view;

    AttachmentClickListener(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
        view = null;
    }

    AttachmentClickListener(MailMessageView view) {
        owner = null;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // A non-null view means the message-view constructor was used. The tag must then be an
        // AttachmentViewHolder, or the cast fails.
        if (view != null) {
            onAttachmentRowClick((AttachmentViewHolder) v.getTag());
            return;
        }
        // The tag must be an EmailContent.Attachment or null. The click does nothing when there is
        // no tag, no content URI or no cache instance.
        EmailContent.Attachment tag = (EmailContent.Attachment) v.getTag();
        if (tag != null && tag.contentUri != null) {
            AttachmentCache cache = AttachmentCache.getInstance();
            if (cache != null) {
                MailMessageCompose.openAttachment(owner, cache.getUrlType(tag.contentUri), tag.contentUri,
                        tag.mimeType);
            }
        }
    }

    private void onAttachmentRowClick(AttachmentViewHolder holder) {
        if (holder.fileExists) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(holder.contentUri), holder.mimeType);
            // The read grant lets whichever app handles the intent open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                view.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(view, R.string.message_view_display_attachment_toast, Toast.LENGTH_SHORT).show();
            }
        } else if (holder.canDownload) {
            // canDownload is cleared before the load is requested, so a second tap cannot queue
            // another download of the same attachment.
            holder.canDownload = false;
            holder.setDownloading(view, true);
            // The load is addressed by the screen's account, the shown message's mailbox, and the
            // holder's message and attachment ids.
            ControllerFactory.getController(view).loadAttachment(view.accountId, view.message.mailboxId,
                    holder.messageId, holder.attachmentId, 0);
        }
    }
}
