/*
 * Builds each row of the folder picker list. It reuses a recycled FolderListOptionItem when the
 * adapter passes one and otherwise inflates a new cell without a parent.
 */
package com.zendato.email.activity.account;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.FolderItem;
import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.view.FolderListOptionItem;

final class FolderViewFactory implements ListItemViewFactory {
  
  FolderViewFactory(MailAccountSetupChangeFolderFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public final View getItemView(ListAdapter adapter, int position, View convertView) {
    FolderListOptionItem fileListItem = (FolderListOptionItem) convertView;
    if (null == fileListItem) {
      fileListItem = (FolderListOptionItem) this.fragment.inflater.inflate(R.layout.cell_folder_list_option_item, null);
    }
    
    FolderItem folder = (FolderItem) adapter.getItem(position);
    // Two separate marks are bound to the row: membership in the fragment's selectedIds set, and
    // the folder's checked flag that FolderItemClickListener toggles for the current pick.
    boolean isSelected = this.fragment.selectedIds.contains(folder.id);
    fileListItem.bindChecked(this.fragment.titleResolver, isSelected, folder.checked, folder);
    
    return fileListItem;
  }
final MailAccountSetupChangeFolderFragment fragment;

}
