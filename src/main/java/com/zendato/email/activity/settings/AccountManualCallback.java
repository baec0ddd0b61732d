/*
 * Returns from the manual account setup screen. When setup finishes, the resulting account is
 * given to the option fragment's updateAccount and the screen is popped. Cancel only pops.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.activity.account.AccountCallback;
import com.zendato.email.activity.account.MailAccountSetupOptionAccountFragment;
import com.zendato.email.provider.EmailContent;

final class AccountManualCallback implements AccountCallback {

    AccountManualCallback(AccountOptionNavigator navigator,
            MailAccountSetupOptionAccountFragment fragment) {
        this.navigator = navigator;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        navigator.activity.onBackPressed();
    }

    @Override
    public final void onSetupFinished(int mode, EmailContent.Account account) {
        // The mode argument is ignored, so every finished setup updates the fragment the same way.
        fragment.updateAccount(account);
        navigator.activity.onBackPressed();
    }

    final AccountOptionNavigator navigator;
    private final MailAccountSetupOptionAccountFragment fragment;
}
