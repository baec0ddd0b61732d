/*
 * Receives folder loading callbacks for the folder options page. Each folder reported is marked
 * selectable when its type is 0 to 4, and checked when its id is already selected. Once the list
 * is loaded, any footer is removed, a new adapter is built and set, and the folder view is
 * updated.
 */
package com.zendato.email.activity.account;

import java.util.List;

import com.zendato.email.FolderItem;
import com.zendato.email.FolderListListener;

final class FolderListCallback implements FolderListListener {

    final MailAccountSetupOptionFolderFragment fragment;

    @Override
    public void onFolderItem(FolderItem folder) {
        if (folder.type == 0
            || folder.type == 3
            || folder.type == 2
            || folder.type == 1
            || folder.type == 4) {
            this.fragment.selectableIds.add(folder.id);
        }

        // checked is reset for every folder, so a folder that is no longer selected shows
        // unchecked.
        folder.checked = this.fragment.selectedFolderIds.contains(Long.valueOf(folder.id));
    }

    @Override
    public void onFoldersLoaded(List folders) {
        if (this.fragment.footerView != null) {
            this.fragment.folderList.removeFooterView(this.fragment.footerView);
            MailAccountSetupOptionFolderFragment.clearFolderFooter(this.fragment);
        }
        this.fragment.folderAdapter = this.fragment.folderList.createAdapter(this.fragment.activity, folders);
        this.fragment.folderList.setAdapter(this.fragment.folderAdapter);
        MailAccountSetupOptionFolderFragment.updateFolderView(this.fragment);
    }

    FolderListCallback(MailAccountSetupOptionFolderFragment fragment) {
        this.fragment = fragment;
    }
}
