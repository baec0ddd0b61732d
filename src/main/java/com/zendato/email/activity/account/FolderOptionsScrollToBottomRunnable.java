/*
 * Scrolls the folder list to its last row, reading the adapter's count at the moment it runs.
 */
package com.zendato.email.activity.account;

final class FolderOptionsScrollToBottomRunnable implements Runnable {

    final FolderOptionsClickListener owner;

    @Override
    public void run() {
        int i = this.owner.fragment.folderList.getAdapter().getCount() - 1;
        // A count of 0 or 1 gives an index of at most 0, so nothing scrolls.
        if (i > 0) {
            this.owner.fragment.folderList.setSelection(i);
        }
    }

    FolderOptionsScrollToBottomRunnable(FolderOptionsClickListener owner) {
        this.owner = owner;
    }
}
