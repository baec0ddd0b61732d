package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.provider.EmailContent;

final class AttachmentClickListener implements View.OnClickListener {

    final MailMessageCompose owner;



    AttachmentClickListener(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be an EmailContent.Attachment or null. The click does nothing when there is
        // no tag, no content URI or no cache instance.
        EmailContent.Attachment tag = (EmailContent.Attachment) v.getTag();
        if (tag != null && tag.contentUri != null) {
            AttachmentCache cache = AttachmentCache.getInstance();
            if (cache != null) {
                MailMessageCompose.access$9900(owner, cache.resolve(tag.contentUri), tag.contentUri,
                        tag.fileName);
            }
        }
    }

}
