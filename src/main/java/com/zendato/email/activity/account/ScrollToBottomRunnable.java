/*
 * Scrolls the folder list to its last row when run, after ChangeFolderClickListener posts it.
 */
package com.zendato.email.activity.account;

final class ScrollToBottomRunnable implements Runnable {
  
  ScrollToBottomRunnable(ChangeFolderClickListener clickListener) {
    super();
    this.clickListener = clickListener;
  }
  
  @Override
  public final void run() {
    final int count = this.clickListener.fragment.folderList.getAdapter().getCount();
    final int index = count - 1;
    // A count of 1 gives index 0 and a count of 0 gives -1, and in both cases no selection is
    // made.
    if (index > 0) {
      this.clickListener.fragment.folderList.setSelection(index);
    }
  }
final ChangeFolderClickListener clickListener;

}
