/*
 * Handles clicks in the account wizard's title bar: the left button calls the fragment's callback
 * onDone when one is set, and other views are ignored.
 */
package com.zendato.email.activity.account;

import android.view.View;

import com.zendato.email.R;

final class WizardClickListener implements View.OnClickListener {

    final MailAccountSetupWizardFragment fragment;

    WizardClickListener(MailAccountSetupWizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                if (this.fragment.callback != null) {
                    this.fragment.callback.onDone();
                }
                break;
        }
    }
}
