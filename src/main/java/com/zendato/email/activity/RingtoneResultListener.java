/*
 * Returns the chosen ringtone path to whoever started the option activity. A selection reuses the
 * activity's intent, marks it EDIT, puts the path under RINGTONE_PATH, sets RESULT_OK and backs
 * out.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;

final class RingtoneResultListener implements RingtoneSelectListener {
    final MailOptionResultActivity activity;

    RingtoneResultListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onSelect(String path) {
        Intent intent = activity.getIntent();
        // The path is empty for silent. onCancel sets no result.
        intent.setAction("android.intent.action.EDIT");
        intent.putExtra("com.zendato.eggmail.RINGTONE_PATH", path);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }
}
