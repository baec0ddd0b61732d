/*
 * Returns from the ringtone picker opened from the account options. A selected value is set on the
 * option fragment with setRingtone and the picker is popped. Cancel pops without changing the
 * ringtone.
 */
package com.zendato.email.activity.settings;

import com.zendato.email.activity.RingtoneSelectListener;
import com.zendato.email.activity.account.MailAccountSetupOptionAccountFragment;

final class AccountRingtoneCallback implements RingtoneSelectListener {

    AccountRingtoneCallback(AccountOptionNavigator navigator,
            MailAccountSetupOptionAccountFragment fragment) {
        this.navigator = navigator;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        navigator.activity.onBackPressed();
    }

    @Override
    public final void onSelect(String value) {
        // The value string is stored exactly as the picker reports it.
        fragment.setRingtone(value);
        navigator.activity.onBackPressed();
    }

    final AccountOptionNavigator navigator;
    private final MailAccountSetupOptionAccountFragment fragment;
}
