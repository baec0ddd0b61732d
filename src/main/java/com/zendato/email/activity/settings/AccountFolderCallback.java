/*
 * Returns from the multi-folder option screen. The selected folder id array goes to the option
 * fragment's onSelectionChanged, then the screen is popped with a back press. Cancel pops without
 * changing anything.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.activity.account.MailAccountSetupOptionAccountFragment;
import com.zendato.email.activity.account.MultiFolderSelectionListener;

final class AccountFolderCallback implements MultiFolderSelectionListener {

    AccountFolderCallback(AccountOptionNavigator navigator,
            MailAccountSetupOptionAccountFragment fragment) {
        this.navigator = navigator;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        navigator.activity.onBackPressed();
    }

    @Override
    public final void onSelectionChanged(long[] folders) {
        // The array is forwarded exactly as received, including an empty one.
        fragment.onSelectionChanged(folders);
        navigator.activity.onBackPressed();
    }

    final AccountOptionNavigator navigator;
    private final MailAccountSetupOptionAccountFragment fragment;
}
