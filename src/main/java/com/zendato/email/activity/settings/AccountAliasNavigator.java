/*
 * Receives cancel and save events from the alias option screen. Cancel goes back through the
 * activity. Save pushes a signature editor seeded with the alias signature, and
 * AccountAliasSignatureCallback routes the editor's result back to the alias fragment.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.R;
import com.zendato.email.activity.MailSignatureEditorFragment;
import com.zendato.email.activity.account.AliasEditListener;
import com.zendato.email.activity.account.MailAccountSetupOptionAliasFragment;

final class AccountAliasNavigator implements AliasEditListener {

    AccountAliasNavigator(AccountOptionNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void onCancel() {
        navigator.activity.onBackPressed();
    }

    @Override
    public final void onSave(MailAccountSetupOptionAliasFragment fragment, String signature) {
        final MailSignatureEditorFragment signatureEditor =
                MailSignatureEditorFragment.newInstance(
                        navigator.activity, fragment.themeManager, signature);
        // The callback is attached before the editor is shown, so the editor's done and text
        // events have a target. The callback keeps this navigator to reach the activity.
        signatureEditor.setListener(new AccountAliasSignatureCallback(this, fragment));
        navigator.activity.layoutController.showFragment(signatureEditor,
                R.anim.slide_to_left,
                R.anim.slide_from_right);
    }

    final AccountOptionNavigator navigator;
}
