/*
 * Records a finished sync on whichever screen the handler was built for: the current time is
 * stored and the load status updated, and the folder list also dismisses its progress dialog. Each
 * constructor sets one target and leaves the other null, onMessage picks its branch by which is
 * set, and other messages are ignored.
 */
package com.zendato.email.activity;

import android.os.Message;

import com.zendato.email.controller.MailboxEventListener;

/**
 * When a sync is over (message 3), MailMessageThreadList or MailFolderList shows the time of the last update.
 */
final class MailboxEventHandler implements MailboxEventListener {
    final MailMessageThreadList activity;
    final MailFolderList folderList;

    MailboxEventHandler(MailMessageThreadList activity) {
        this.activity = activity;
        this.folderList = null;
    }

    MailboxEventHandler(MailFolderList folderList) {
        this.activity = null;
        this.folderList = folderList;
    }

    @Override
    public final void onMessage(Message message) {
        // A null folderList means the thread-list constructor was used, so activity is non-null in
        // the second branch.
        if (message.what == 3 && folderList != null) {
            folderList.lastUpdateTime = System.currentTimeMillis();
            folderList.updateLoadStatus(1, true);
            if (folderList.progressDialog != null) {
                folderList.progressDialog.dismiss();
                // Cleared after dismiss so a later sync does not dismiss the same dialog again.
                folderList.progressDialog = null;
            }
        } else if (message.what == 3) {
            activity.lastUpdateTime = System.currentTimeMillis();
            activity.updateLoadStatus(1, true);
        }
    }
}
