/*
 * Reports lock-pattern outcomes through the option activity. A confirmed pattern sends RESULT_OK,
 * with the callback's boolean stored under the LOCK extra on the reused intent. A cancelled
 * pattern only backs out and leaves the result unset.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.activity.settings.LockPatternCallback;

final class LockResultListener implements LockPatternCallback {
    final MailOptionResultActivity activity;

    LockResultListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPatternConfirmed(boolean cancelled) {
        Intent intent = activity.getIntent();
        intent.setAction("android.intent.action.EDIT");
        intent.putExtra("com.zendato.email.LOCK", cancelled);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }

    @Override
    public final void onPatternCancelled() {
        activity.onBackPressed();
    }
}
