/*
 * Handles the alias editor's callbacks for the option activity. Cancel backs out. Save opens a
 * signature editor seeded with the given HTML and pushes it onto the activity's fragment host with
 * slide animations.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.activity.account.AliasEditListener;
import com.zendato.email.activity.account.MailAccountSetupOptionAliasFragment;

final class AliasSetupListener implements AliasEditListener {
    final MailOptionResultActivity activity;

    AliasSetupListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onSave(MailAccountSetupOptionAliasFragment fragment, String htmlSignature) {
        MailSignatureEditorFragment sig = MailSignatureEditorFragment.newInstance(activity,
                activity.getString(R.string.cancel_action), htmlSignature);
        // The alias fragment is handed to the result listener so the edited signature can be
        // written back into it once the editor reports.
        sig.setListener(new SignatureResultListener(this, fragment));
        activity.layoutHost.pushFragment(sig, R.anim.slide_to_left, R.anim.slide_from_right);
    }
}
