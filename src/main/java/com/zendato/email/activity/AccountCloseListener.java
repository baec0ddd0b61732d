/*
 * Sends the tutorial's single action to the owning option activity, which closes itself with its
 * finishing animation.
 */
package com.zendato.email.activity;

final class AccountCloseListener implements TutorialCallback {
    final MailOptionResultActivity activity;

    AccountCloseListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        activity.finishWithAnimation();
    }
}
