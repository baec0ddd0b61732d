/*
 * Lets the user pick the sender on the compose screen. If compose.accountList is empty, it reads
 * all accounts from the mail store and, when there are two or more, shows a sender list that
 * AccountSwitchCallback handles. Otherwise it shows compose.accountList as an alias list that
 * AliasSwitchCallback handles. Both callbacks reach the compose screen through this listener's
 * compose field.
 */
package com.zendato.email.activity;

import android.view.View;

import com.zendato.email.provider.EmailContent;
import com.zendato.email.view.ListDialog;
import com.zendato.email.view.ListItemCallback;
import com.zendato.email.view.SenderItem;

import java.util.ArrayList;

final class AccountSwitchClickListener implements View.OnClickListener {

    /** メール作成 */
    final MailMessageCompose compose;

    /**
     * コンストラクタ<br>
     * @param compose メール作成
     */
    AccountSwitchClickListener(final MailMessageCompose compose) {

        this.compose = compose;
    }

    @Override
    public final void onClick(final View v) {

        if (compose.accountList.isEmpty()) {

            // 全アカウントを取得する。
            final EmailContent.Account[] accounts = compose.mailStore.getAccounts();

            // With zero or one account there is nothing to switch to, so the click does nothing.
            if (accounts.length > 1) {

                int current = 0;
                final ArrayList<SenderItem> emailList = new ArrayList<SenderItem>();

                for (int i = 0; i < accounts.length; i++) {

                    final EmailContent.Account ac = accounts[i];

                    // current ends up as the index of the last account whose display name matches
                    // the current one, so with duplicate names the later one is preselected; it
                    // stays 0 if none match.
                    if (compose.currentAccount.displayName.equals(ac.displayName)) {
                        current = i;
                    }

                    emailList.add(new SenderItem(ac.displayName, ac.emailAddress));
                }

                final ListItemCallback listener = new AccountSwitchCallback(this);

                // アカウント切り替えダイアログを表示する。
                ListDialog.showSenderList(compose, emailList, current, listener).show();
            }
        } else {

            // アカウント切り替えダイアログを表示する。
            ListDialog.showAliasList(compose,
                    compose.accountList, new AliasSwitchCallback(this)).show();
        }
    }
}
