/*
 * Handles a choice in the combined list's account menu: the chosen item's id is matched against
 * the accounts given at construction, and the matching account's options screen opens with a
 * slide-up animation.
 */
package com.zendato.email.activity;

import com.zendato.email.R;
import com.zendato.email.activity.account.MailAccountSetupOptionAccount;
import com.zendato.email.activity.account.MailAccountSetupOptionExchange;
import com.zendato.email.mail.ProtocolRegistry;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.view.ActionItem;
import com.zendato.email.view.MenuActionListener;

/**
 * Opens the options of the account chosen from the account menu of the combined message list:
 * the Exchange options for an "eas" store, else the account options.
 */
final class AccountMenuItemListener implements MenuActionListener {
    final MailMessageList activity;
    private final EmailContent.Account[] accounts;

    AccountMenuItemListener(MailMessageList activity, EmailContent.Account[] accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }

    @Override
    public final void onMenuAction(ActionItem item) {
        for (EmailContent.Account account : accounts) {
            // An item whose id matches no account is ignored.
            if ((int) account.mId == item.id) {
                ProtocolRegistry protocol = ProtocolRegistry.forUri(account.getStoreUri());
                // A store uri with no registered protocol also falls through to the account
                // options.
                if (protocol != null && "eas".equals(protocol.protocol)) {
                    MailAccountSetupOptionExchange.start(activity, account);
                } else {
                    MailAccountSetupOptionAccount.launch(activity, account);
                }
                // The transition is set right after the screen is started so that it applies to
                // that screen.
                activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                // Only the first matching account is opened.
                return;
            }
        }
    }
}
