/*
 * Handles a tap on a folder picker row by moving the single checked mark to the tapped folder. The
 * previous pick held in fragment.listener is unchecked, the new folder is stored there and
 * checked, and the adapter redraws the list.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.FolderItem;
import com.zendato.email.debug.DebugLog;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
  
  FolderItemClickListener(MailAccountSetupChangeFolderFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    FolderItem folder = (FolderItem)this.fragment.folderAdapter.getItem(position);
    // Null items and folders that the fragment already reports as selected are ignored and only
    // logged.
    if (folder != null && !this.fragment.isFolderSelected(folder.id)) {
      // 실행이 불가능한 폴더는 목록에서 선택되지 않게 한다.
      boolean isExecutable = (folder.flags & 8) != 0;
      
      // The pick changes only when bit 8 of the folder's flags is clear; otherwise the tap has no
      // effect.
      if (!isExecutable) {
        if (this.fragment.listener != null) {
          this.fragment.listener.checked = false;
        }
        this.fragment.listener = folder;
        this.fragment.listener.checked = true;
        this.fragment.folderAdapter.notifyDataSetChanged();
      }
    } else {
      if (DebugLog.debugEnabled) {
        String message = "onGroupClick - Click Folder, position=[" + position + "], isExecutable=[FALSE]";
        DebugLog.trace();
      }
    }
  }
final MailAccountSetupChangeFolderFragment fragment;

}
