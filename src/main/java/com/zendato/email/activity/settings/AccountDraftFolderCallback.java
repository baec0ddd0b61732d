/*
 * Returns from drafts folder selection. A chosen folder goes to the option fragment's
 * onDraftsFolderSelected before the back press. Cancel only goes back and leaves the fragment
 * unchanged.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.activity.account.FolderSelectionListener;
import com.zendato.email.activity.account.MailAccountSetupOptionAccountFragment;
import com.zendato.email.FolderItem;

final class AccountDraftFolderCallback implements FolderSelectionListener {

    AccountDraftFolderCallback(AccountOptionNavigator navigator,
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
        fragment.onDraftsFolderSelected(selectedFolder);
        navigator.activity.onBackPressed();
    }

    /**
     * Source of the activity used for the back press.
     */
    final AccountOptionNavigator navigator;
    private final MailAccountSetupOptionAccountFragment fragment;
}
