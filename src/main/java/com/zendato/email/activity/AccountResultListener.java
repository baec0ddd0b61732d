/*
 * Carries the outcome of account setup back to whoever started the option activity. A cancel only
 * backs out and sets no result. A finished setup reuses the activity's incoming intent as the
 * result, puts the account into it and sets RESULT_OK before backing out.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.activity.account.AccountCallback;
import com.zendato.email.provider.EmailContent;

final class AccountResultListener implements AccountCallback {
    final MailOptionResultActivity activity;

    AccountResultListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onSetupFinished(int reqCode, EmailContent.Account account) {
        Intent intent = activity.getIntent();
        // The caller's own intent is reused as the result and marked EDIT.
        intent.setAction("android.intent.action.EDIT");
        intent.putExtra("com.zendato.eggmail_ACCOUNT", account);
        // The result is set before onBackPressed so it is in place when the back navigation runs.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }
}
