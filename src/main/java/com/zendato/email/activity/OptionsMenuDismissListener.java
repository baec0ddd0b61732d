package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

/**
 * Forgets the closed custom options popup of a list screen, so the next request builds it anew.
 */
final class OptionsMenuDismissListener implements ActionCallback {
    private final MailMessageList messageList;
    private final MailFolderList folderList;

    OptionsMenuDismissListener(MailMessageList messageList) {
        this.messageList = messageList;
        this.folderList = null;
    }

    OptionsMenuDismissListener(MailFolderList folderList) {
        this.messageList = null;
        this.folderList = folderList;
    }

    @Override
    public final void onDismiss() {
        if (messageList != null) {
            messageList.clearOptionsMenu();
        } else {
            folderList.optionsMenu = null;
        }
    }
}
