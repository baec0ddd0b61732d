/*
 * Returns one chosen folder to whoever started the option activity. A selection puts the folder's
 * id and name into the activity's intent, marks it EDIT, sets RESULT_OK and backs out. Cancelling
 * backs out with no result.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.FolderItem;
import com.zendato.email.activity.account.FolderSelectionListener;

final class MailboxResultListener implements FolderSelectionListener {
    final MailOptionResultActivity activity;

    MailboxResultListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onFolderSelected(FolderItem item) {
        Intent intent = activity.getIntent();
        intent.setAction("android.intent.action.EDIT");
        // item is dereferenced directly, so a selection must never be null.
        intent.putExtra("com.zendato.email.MAILBOX_ID", item.id);
        intent.putExtra("com.zendato.email.DISPLAY_NAME", item.name);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.onBackPressed();
    }
}
