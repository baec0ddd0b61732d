package com.zendato.email.activity.settings;

import com.zendato.email.activity.account.FolderSelectionListener;
import com.zendato.email.activity.account.MailAccountSetupOptionAccountFragment;
import com.zendato.email.FolderItem;

/**
 * Returns from junk folder selection. The chosen folder is set on the option fragment before
 * going back, and cancel leaves the fragment unchanged.
 */
final class AccountTrashFolderCallback implements FolderSelectionListener {

    AccountTrashFolderCallback(AccountOptionNavigator navigator,
            MailAccountSetupOptionAccountFragment fragment) {
        this.navigator = navigator;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        navigator.activity.onBackPressed();
    }

    @Override
    public final void onFolderSelected(FolderItem selectedFolder) {
        fragment.onJunkFolderSelected(selectedFolder);
        navigator.activity.onBackPressed();
    }

    final AccountOptionNavigator navigator;
    private final MailAccountSetupOptionAccountFragment fragment;
}
