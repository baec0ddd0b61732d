/*
 * Wraps the folder page's refresh in a Runnable so it can be posted and run later.
 */
package com.zendato.email.activity.account;

final class FolderRefreshRunnable implements Runnable {

    final MailAccountSetupOptionFolderFragment fragment;

    @Override
    public void run() {
        this.fragment.refresh();
    }

    FolderRefreshRunnable(MailAccountSetupOptionFolderFragment fragment) {
        this.fragment = fragment;
    }
}
