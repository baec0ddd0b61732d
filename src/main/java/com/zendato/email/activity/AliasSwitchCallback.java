/*
 * Applies a sender chosen from the alias list. It reloads the account by the item's id and, when
 * the item carries an alias, overlays the alias's id, address, sender name and signature on it. It
 * then makes that account current, updates the From label, moves the automatic Bcc address from
 * the old account to the new one, and applies the new signature.
 */
package com.zendato.email.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.zendato.email.provider.EmailContent;
import com.zendato.email.view.AliasItem;
import com.zendato.email.view.DialogListItem;
import com.zendato.email.view.ListItemCallback;

final class AliasSwitchCallback implements ListItemCallback {

    /** スイッチクリックリスナー */
    final AccountSwitchClickListener parent;

    /**
     * コンストラクタ.<br>
     *
     * @param parent スイッチクリックリスナー
     */
    AliasSwitchCallback(final AccountSwitchClickListener parent) {

        this.parent = parent;
    }

    @Override
    public final void onItemSelected(final DialogInterface dialog,
                                        final DialogListItem item) {

        // Flag bit 7 (value 128) of the previous account is read before changeAccount replaces it,
        // because its automatic Bcc address must be removed afterwards.
        final boolean haveAutoBcc =
                ((parent.compose.currentAccount.flags & (1 << 7)) != 0);

        final String prevBcc = parent.compose.currentAccount.getEmailAddress();

        final AliasItem alias = (AliasItem) item;

        final EmailContent.Account defaultAccount = EmailContent.Account.findById(alias.id);

        // If no account has the item's id, the selection is ignored and the compose screen is left
        // unchanged.
        if (defaultAccount != null) {

            if (alias.alias != null) {

                defaultAccount.aliasId = alias.alias.id;

                defaultAccount.emailAddress = alias.alias.email;

                // An empty or null alias name falls back to the alias address as the sender name.
                defaultAccount.senderName =
                        TextUtils.isEmpty(alias.alias.name) ? alias.alias.email : alias.alias.name;

                defaultAccount.signature = alias.alias.signature;
            }

            // 現在のアカウントを更新する。
            MailMessageCompose.changeAccount(parent.compose, defaultAccount);

            parent.compose.fromText.setText(MailMessageCompose.createFromLabel(
                    parent.compose, defaultAccount.emailAddress));

            // 前のアカウントのBCC自動設定を送信先から外す。
            if (haveAutoBcc) {
                parent.compose.bccEdit.removeAddressByText(prevBcc);
            }

            // BCC自動設定が有効なときは、BCCにアドレスを追加する。
            if ((defaultAccount.flags & (1 << 7)) != 0) {
                parent.compose.bccEdit.addRecipient(defaultAccount.emailAddress, null);
            }

            parent.compose.bccEdit.refresh();

            MailMessageCompose.applySignature(parent.compose, defaultAccount.signature);
        }
    }

}
