/*
 * Scrolls the folder list back to its first row when run, after ChangeFolderClickListener posts it
 * for a tap on the left title view.
 */
package com.zendato.email.activity.account;

final class ScrollToTopRunnable implements Runnable {
  
  ScrollToTopRunnable(ChangeFolderClickListener clickListener) {
    super();
    this.clickListener = clickListener;
  }
  
  @Override
  public final void run() {
    this.clickListener.fragment.folderList.setSelection(0);
  }
final ChangeFolderClickListener clickListener;
}
