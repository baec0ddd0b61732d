/*
 * Returns from the signature editor opened from the account options. Edited text goes to the
 * option fragment's setSignature and the editor is popped. onDone pops without saving anything.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.activity.TextCallback;
import com.zendato.email.activity.account.MailAccountSetupOptionAccountFragment;

final class AccountSignatureCallback implements TextCallback {

    AccountSignatureCallback(AccountOptionNavigator navigator,
            MailAccountSetupOptionAccountFragment fragment) {
        this.navigator = navigator;
        this.fragment = fragment;
    }

    @Override
    public final void onDone() {
        navigator.activity.onBackPressed();
    }

    @Override
    public final void onText(String text) {
        // Plain setSignature is used here, while the alias path calls setSignatureHtml.
        fragment.setSignature(text);
        navigator.activity.onBackPressed();
    }

    final AccountOptionNavigator navigator;
    private final MailAccountSetupOptionAccountFragment fragment;
}
