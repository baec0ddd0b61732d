/*
 * Callback through which the folder picker reports either a chosen folder or a cancellation.
 */
package com.zendato.email.activity.account;

import com.zendato.email.FolderItem;

public interface FolderSelectionListener {
  void onCancel();
  
  void onFolderSelected(FolderItem folder);
}
