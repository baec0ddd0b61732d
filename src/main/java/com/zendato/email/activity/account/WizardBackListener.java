/*
 * Tutorial callback for the account setup activity; when its action fires, it pops the top page
 * off the activity's fragment stack.
 */
package com.zendato.email.activity.account;

import com.zendato.email.R;
import com.zendato.email.activity.TutorialCallback;

final class WizardBackListener implements TutorialCallback {

    final MailAccountSetupAccountActivity activity;

    @Override
    public void onAction() {
        // Steps back one page with the reverse slide pair.
        this.activity.fragmentHelper.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    WizardBackListener(MailAccountSetupAccountActivity activity) {
        this.activity = activity;
    }
}
