/*
 * Returns the chosen attachment download location to whoever started the option activity. On a
 * selection, the activity's own intent is switched to the EDIT action, given the type and path,
 * and set as a RESULT_OK result before backing out.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.activity.settings.DownloadPathCallback;

final class AttachDownloadResultListener implements DownloadPathCallback {
    final MailOptionResultActivity activity;

    AttachDownloadResultListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBack() {
        activity.onBackPressed();
    }

    @Override
    public final void onPathSelected(int type, String path) {
        Intent intent = activity.getIntent();
        intent.setAction("android.intent.action.EDIT");
        // Type and path are always sent together. onBack leaves
        // the result unset.
        intent.putExtra("com.zendato.email.ATTACH_DOWNLOAD_TYPE", type);
        intent.putExtra("com.zendato.email.ATTACH_DOWNLOAD_PATH", path);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }
}
