/*
 * Dispatches taps on the folder picker's title bar by view id. The back button cancels through the
 * fragment's folder selection callback. The two title halves post runnables that scroll the folder
 * list to its first or last row. The right button hands the currently picked folder to that same
 * callback.
 */
package com.zendato.email.activity.account;

import android.view.View;

import com.zendato.email.R;

final class ChangeFolderClickListener implements View.OnClickListener {
  
  ChangeFolderClickListener(MailAccountSetupChangeFolderFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v) {
    switch (v.getId()) {
      // Back Button
      case R.id.btn_title_left:
        if (this.fragment.folderSelectListener != null) {
          MailAccountSetupChangeFolderFragment fragment = this.fragment;
          fragment.folderSelectListener.onCancel();
        }
        break;
        
        // Scroll first position
      case R.id.title_view_left:
        // Posting queues the scroll on the list's message queue, so it runs after this click
        // handler returns instead of during it.
        this.fragment.folderList.post(new ScrollToTopRunnable(this));
        break;
      case R.id.title_view_right:
        // Scroll last position
        this.fragment.folderList.post(new ScrollToBottomRunnable(this));
        break;
        
        // Deliver the selected folder
      case R.id.btn_title_right:
        // fragment.listener holds the FolderItem last picked in FolderItemClickListener, so
        // nothing is delivered until a folder has been picked.
        if (this.fragment.listener != null && this.fragment.folderSelectListener != null) {
          this.fragment.folderSelectListener.onFolderSelected(this.fragment.listener);
        }
        break;
    }
  }
final MailAccountSetupChangeFolderFragment fragment;

}
