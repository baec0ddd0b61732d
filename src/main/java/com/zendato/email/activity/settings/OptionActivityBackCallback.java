/*
 * Ends an account setup flow shown in MailSettingsOptionActivity by pressing back on that activity
 * when setup reports done.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.activity.account.AccountSetupCallback;

final class OptionActivityBackCallback implements AccountSetupCallback {

    OptionActivityBackCallback(MailSettingsOptionActivity setting) {
        activity = setting;
    }

    @Override
    public final void onDone() {
        activity.onBackPressed();
    }

    final MailSettingsOptionActivity activity;
}
