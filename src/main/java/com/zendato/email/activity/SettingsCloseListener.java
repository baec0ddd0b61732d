/*
 * Closes the option activity with its animation when the settings screen reports cancel, setting
 * no result.
 */
package com.zendato.email.activity;

import com.zendato.email.activity.settings.BackCallback;

final class SettingsCloseListener implements BackCallback {
    final MailOptionResultActivity activity;

    SettingsCloseListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.finishWithAnimation();
    }
}
