/*
 * Returns from the alias signature editor. Edited text is stored on the alias fragment as HTML,
 * then the editor is popped; onDone only pops.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.activity.TextCallback;
import com.zendato.email.activity.account.MailAccountSetupOptionAliasFragment;

final class AccountAliasSignatureCallback implements TextCallback {

    AccountAliasSignatureCallback(AccountAliasNavigator navigator,
            MailAccountSetupOptionAliasFragment fragment) {
        this.navigator = navigator;
        this.fragment = fragment;
    }

    @Override
    public final void onDone() {
        // The activity is reached in two hops: through the alias navigator, then through the
        // account option navigator that holds it.
        navigator.navigator.activity.onBackPressed();
    }

    @Override
    public final void onText(String text) {
        fragment.setSignatureHtml(text);
        navigator.navigator.activity.onBackPressed();
    }

    final AccountAliasNavigator navigator;
    private final MailAccountSetupOptionAliasFragment fragment;
}
