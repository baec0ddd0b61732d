/*
 * On click, removes an attachment from the compose screen. The clicked view's tag must be a String
 * holding the attachment's file name.
 */
package com.zendato.email.activity;

import android.view.View;

final class TagClickListener implements View.OnClickListener {

    final MailMessageCompose owner;

    TagClickListener(MailMessageCompose mailMessageCompose) {
        owner = mailMessageCompose;
    }

    @Override
    public final void onClick(View v) {
        String fileName = (String) v.getTag();
        MailMessageCompose.removeAttachment(owner, fileName);
    }

}
