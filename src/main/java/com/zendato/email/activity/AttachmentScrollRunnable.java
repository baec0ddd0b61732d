package com.zendato.email.activity;

import android.view.View;

/**
 * Scrolls the compose screen down to the attachments just added.
 */
final class AttachmentScrollRunnable implements Runnable {

    final MailMessageCompose compose;

    AttachmentScrollRunnable(MailMessageCompose compose) {
        this.compose = compose;
    }

    @Override
    public final void run() {
        compose.scrollBar.fullScroll(View.FOCUS_DOWN);
    }
}
