package com.zendato.email.activity;

import com.zendato.email.view.ActionCallback;

/**
 * Forgets the closed account menu of MailMessageList, so the next request builds it anew.
 */
final class AccountMenuDismissListener implements ActionCallback {
    final MailMessageList activity;

    AccountMenuDismissListener(MailMessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.clearAccountMenu();
    }
}
