/*
 * Returns an edited signature to whoever started the option activity. The text goes under
 * SIGNATURE in the reused intent, which is marked EDIT and set as RESULT_OK before going back.
 * onDone backs out with no result.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;

final class SignatureSaveListener implements TextCallback {
    final MailOptionResultActivity activity;

    SignatureSaveListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDone() {
        activity.onBackPressed();
    }

    @Override
    public final void onText(String text) {
        Intent intent = activity.getIntent();
        intent.setAction("android.intent.action.EDIT");
        intent.putExtra("com.zendato.email.SIGNATURE", text);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }
}
