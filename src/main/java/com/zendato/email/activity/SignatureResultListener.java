/*
 * Returns the signature editor's outcome to the alias screen that opened it. Edited text is
 * written into the alias fragment's signature before going back. A plain done only goes back and
 * leaves the signature unchanged.
 */
package com.zendato.email.activity;

import com.zendato.email.activity.account.MailAccountSetupOptionAliasFragment;

final class SignatureResultListener implements TextCallback {
    final AliasSetupListener owner;
    private final MailAccountSetupOptionAliasFragment aliasFragment;

    SignatureResultListener(AliasSetupListener owner,
            MailAccountSetupOptionAliasFragment fragment) {
        this.owner = owner;
        aliasFragment = fragment;
    }

    @Override
    public final void onDone() {
        owner.activity.onBackPressed();
    }

    @Override
    public final void onText(String text) {
        aliasFragment.setSignatureHtml(text);
        owner.activity.onBackPressed();
    }
}
