/*
 * Returns the set of folders chosen for push to whoever started the option activity. Each
 * selection change is treated as final. The ids go into the activity's intent, which is marked
 * EDIT and set as RESULT_OK before backing out.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.activity.account.MultiFolderSelectionListener;

final class PushFolderResultListener implements MultiFolderSelectionListener {
    final MailOptionResultActivity activity;

    PushFolderResultListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onSelectionChanged(long[] ids) {
        Intent intent = activity.getIntent();
        intent.setAction("android.intent.action.EDIT");
        // The ids are sent as a long array, and an empty array is passed unchanged.
        intent.putExtra("com.zendato.email.PUSH_FOLDER_LIST", ids);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }
}
