package com.zendato.email.activity.account;

import com.zendato.email.R;
import com.zendato.email.activity.TutorialCallback;

final class WizardBackListener implements TutorialCallback {

    final MailAccountSetupWizardActivity activity;

    @Override
    public void onAction() {
        // Sets the reverse slide pair so the next transition moves backward.
        this.activity.fragmentHelper.setAnimations(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    WizardBackListener(MailAccountSetupWizardActivity activity) {
        this.activity = activity;
    }
}
