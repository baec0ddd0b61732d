package com.zendato.email.activity;

import com.zendato.email.activity.settings.BackCallback;

/**
 * Like SettingsCloseListener, cancel finishes the activity with its exit animation.
 */
final class SettingsCloseListenerTwo implements BackCallback {
    final MailOptionResultActivity activity;

    SettingsCloseListenerTwo(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.finishWithAnimation();
    }
}
