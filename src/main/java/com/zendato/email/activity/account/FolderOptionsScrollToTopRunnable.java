/*
 * Scrolls the folder list back to its first row when it runs; the click listener posts it to the
 * list.
 */
package com.zendato.email.activity.account;

final class FolderOptionsScrollToTopRunnable implements Runnable {

    final FolderOptionsClickListener owner;

    @Override
    public void run() {
        this.owner.fragment.folderList.setSelection(0);
    }

    FolderOptionsScrollToTopRunnable(FolderOptionsClickListener owner) {
        this.owner = owner;
    }
}
