/*
 * Dismiss callback that drops the cached options popup of whichever of three screens it was built
 * for; each constructor sets exactly one screen field and leaves the other two null.
 */
package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

/**
 * Forgets the closed custom options popup of a list screen, so the next request builds it anew.
 */
final class OptionsMenuDismissListener implements ActionCallback {
    private final MailMessageList messageList;
    private final MailFolderList folderList;
    private final MailMessageView messageView;

    OptionsMenuDismissListener(MailMessageList messageList) {
        this.messageList = messageList;
        this.folderList = null;
        this.messageView = null;
    }

    OptionsMenuDismissListener(MailFolderList folderList) {
        this.messageList = null;
        this.folderList = folderList;
        this.messageView = null;
    }

    OptionsMenuDismissListener(MailMessageView messageView) {
        this.messageList = null;
        this.folderList = null;
        this.messageView = messageView;
    }

    @Override
    public final void onDismiss() {
        // The message list clears its popup through clearOptionsMenu, while the folder list and
        // message view have their field nulled directly.
        if (messageList != null) {
            messageList.clearOptionsMenu();
        } else if (folderList != null) {
            folderList.optionsMenu = null;
        } else {
            messageView.optionsMenu = null;
        }
    }
}
